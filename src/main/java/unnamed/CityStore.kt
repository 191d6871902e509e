/*
 * Loads the city list from city.json once into AddressProvinceHolder and flattens it for the UI.
 * Saved addresses are kept as a JSON list in the city_prefs file shared with CityUtils. save keeps
 * one location entry and also makes that city the current one.
 */
package unnamed

import com.dalvarix.bus.handheld.base.BaseApp
import com.dalvarix.bus.handheld.bus.bean.ZNAdressManagerBean
import com.dalvarix.bus.handheld.bus.bean.ZNAdressProvince
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 城市数据（assets/city.json）与保存的地址
 */
object CityStore {
    private const val KEY_ADDRESS = "address_list"

    /**
     * 全部城市，按首字母 A-Z 排序
     */
    fun getCityList(): MutableList<ZNAdressManagerBean>? {
        val holder = AddressProvinceHolder.getInstance()
        // The file is parsed only while the holder has no provinces; later calls reuse them but
        // still build a new sorted list each time.
        if (holder.provinces.isEmpty()) {
            val json = BaseApp.instance.assets.open("city.json").bufferedReader().use { it.readText() }
            holder.provinces = Gson().fromJson(json, object : TypeToken<List<ZNAdressProvince>>() {}.type)
        }
        return holder.provinces.flatMap { it.cities.orEmpty() }.sortedBy { it.firstLetter }.toMutableList()
    }

    /**
     * This is a plain substring match, so an empty keyword matches every city that has a name.
     */
    fun searchCity(keyword: String): MutableList<ZNAdressManagerBean> =
        getCityList().orEmpty().filter { it.city?.contains(keyword) == true }.toMutableList()

    fun getAddressList(): List<ZNAdressManagerBean>? = Gson().fromJson(
        CityUtils.prefs().getString(KEY_ADDRESS, null),
        object : TypeToken<List<ZNAdressManagerBean>>() {}.type
    )

    /**
     * 保存定位地址（替换之前的定位地址），并设为当前城市
     */
    fun save(bean: ZNAdressManagerBean) {
        bean.isLocation = true
        // Any earlier location entry is dropped and this one is appended last, so the list holds
        // at most one location entry.
        val list = getAddressList().orEmpty().filter { !it.isLocation } + bean
        CityUtils.prefs().edit().putString(KEY_ADDRESS, Gson().toJson(list)).apply()
        CityUtils.saveCity(bean.city!!)
    }
}
