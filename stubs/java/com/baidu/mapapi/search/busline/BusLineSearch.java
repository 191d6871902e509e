/*
 * Stand-in for the map search SDK's bus line search (com.baidu.mapapi.search.busline), which no
 * registry here serves: finds the line of a uid in the local data. The result reaches the listener
 * later, on the main thread; destroy() drops it.
 */
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.LocalPoiData;
import com.baidu.mapapi.search.core.SearchResult;

public class BusLineSearch {
    private OnGetBusLineSearchResultListener listener;

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchBusLine(String uid) {
        final BusLineResult result = new BusLineResult();
        LocalPoiData.Line line = null;
        if (!SDKInitializer.isInitialized()) {
            result.error = SearchResult.ERRORNO.NOT_INITIALIZED;
        } else if ((line = LocalPoiData.line(uid)) == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.busLineName = line.fullName;
            result.stations = line.stations;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetBusLineResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
