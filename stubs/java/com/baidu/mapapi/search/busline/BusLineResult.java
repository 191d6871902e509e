/*
 * Stand-in for the map search SDK's bus line result (com.baidu.mapapi.search.busline): the line's
 * name and its stations in order.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BusLineResult extends SearchResult {
    String busLineName;
    List<String> stations;

    public String getBusLineName() {
        return busLineName;
    }

    public List<String> getStations() {
        return stations;
    }
}
