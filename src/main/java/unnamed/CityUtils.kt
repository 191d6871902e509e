/*
 * Stores the current city under its own key in city_prefs. Until saveCity is first called, it
 * returns the default city.
 */
package unnamed

import android.content.Context
import com.dalvarix.bus.handheld.base.BaseApp

/**
 * 当前城市，未选择时为默认城市
 */
object CityUtils {
    private const val KEY_CITY = "city"
    private const val DEFAULT_CITY = "北京"

    // 城市设置，保存的地址（CityStore）也存在这里
    fun prefs() = BaseApp.instance.getSharedPreferences("city_prefs", Context.MODE_PRIVATE)

    fun saveCity(city: String) {
        prefs().edit().putString(KEY_CITY, city).apply()
    }

    fun getCity(): String = prefs().getString(KEY_CITY, null) ?: DEFAULT_CITY
}
