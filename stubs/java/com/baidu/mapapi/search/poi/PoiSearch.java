/*
 * Stand-in for the map search SDK's keyword search (com.baidu.mapapi.search.poi.PoiSearch), which
 * no registry here serves: searches the local data instead of the maker's servers. The result
 * reaches the listener later, on the main thread; destroy() drops it.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.LocalPoiData;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        if (!SDKInitializer.isInitialized()) {
            result.error = SearchResult.ERRORNO.NOT_INITIALIZED;
        } else {
            result.allPoi = LocalPoiData.search(option.city, option.keyword);
            if (result.allPoi.isEmpty()) {
                result.allPoi = null;
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
