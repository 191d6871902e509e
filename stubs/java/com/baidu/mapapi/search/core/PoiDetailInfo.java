/*
 * Stand-in for the map search SDK's point-of-interest details (com.baidu.mapapi.search.core).
 * Only the tag, which the app reads.
 */
package com.baidu.mapapi.search.core;

public class PoiDetailInfo {
    public String tag;

    public String getTag() {
        return tag;
    }
}
