/*
 * Stand-in for the map search SDK's point of interest (com.baidu.mapapi.search.core.PoiInfo).
 * Only the members the app calls.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public PoiDetailInfo poiDetailInfo;

    public PoiDetailInfo getPoiDetailInfo() {
        return poiDetailInfo;
    }
}
