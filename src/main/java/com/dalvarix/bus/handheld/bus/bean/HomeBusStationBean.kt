/*
 * One home-list row, with line names split from a POI address.
 */
package com.dalvarix.bus.handheld.bus.bean

/**
 * 首页站点：站名和经过的线路
 */
class HomeBusStationBean {
    var name: String? = null
    var mutableList: MutableList<String> = ArrayList()
}
