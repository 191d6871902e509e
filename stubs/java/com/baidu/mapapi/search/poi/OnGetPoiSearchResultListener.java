/*
 * Stand-in for the map search SDK's keyword search listener (com.baidu.mapapi.search.poi).
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
