/*
 * Maps weather codes to icons by range; for example, 5 gives rain, 15 gives snow, and 18 or a
 * negative code gives the unknown icon.
 */
package unnamed

import com.dalvarix.bus.handheld.R

/**
 * 天气接口的 img 编号转图标
 */
object WeatherIconMapper {
    fun getIcon(code: Int): Int = when (code) {
        0 -> R.mipmap.weather_sunny
        1, 2 -> R.mipmap.weather_cloudy
        in 3..12 -> R.mipmap.weather_rain
        in 13..17 -> R.mipmap.weather_snow
        else -> R.mipmap.weather_unknown
    }
}
