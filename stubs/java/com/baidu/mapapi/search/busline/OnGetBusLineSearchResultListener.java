/*
 * Stand-in for the map search SDK's bus line search listener (com.baidu.mapapi.search.busline).
 */
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
    void onGetBusLineResult(BusLineResult result);
}
