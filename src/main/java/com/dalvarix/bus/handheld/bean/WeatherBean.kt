/*
 * Parsed with Gson in BusFragment, where img, a numeric string, is turned into an icon through
 * toInt.
 */
package com.dalvarix.bus.handheld.bean

/**
 * 天气接口返回：status 为 0 时 result 有效
 */
data class WeatherBean(
    val status: Int = 0,
    val msg: String? = null,
    val result: Result? = null
) {
    data class Result(
        val city: String = "",
        val weather: String = "",
        val temp: String = "",
        val img: String = ""
    )
}
