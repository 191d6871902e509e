/*
 * Plain mutable holder that BusFragment saves to CityStore only when state equals 1.
 */
package com.dalvarix.bus.handheld.bus.bean

/**
 * 城市地址：城市名、拼音首字母；定位得到的地址 isLocation 为 true，state 为定位状态（1 成功）
 */
class ZNAdressManagerBean(var city: String? = null, var firstLetter: String? = null) {
    var isLocation: Boolean = false
    var state: Int? = null
}
