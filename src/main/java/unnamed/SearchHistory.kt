/*
 * Stores POIs as a JSON list in the search_history prefs. getHistory is empty until something is
 * saved, and again after clear.
 */
package unnamed

import android.content.Context
import com.baidu.mapapi.search.core.PoiInfo
import com.dalvarix.bus.handheld.base.BaseApp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 搜索记录：最新的在前，同一线路只留一条
 */
object SearchHistory {
    private const val KEY_HISTORY = "search_history"

    private fun prefs() = BaseApp.instance.getSharedPreferences("search_history", Context.MODE_PRIVATE)

    @JvmStatic
    fun getHistory(): List<PoiInfo> {
        val json = prefs().getString(KEY_HISTORY, null) ?: return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<PoiInfo>>() {}.type)
    }

    fun save(info: PoiInfo) {
        // Saving an existing uid moves it to the front, so [A, B, C] with B saved gives [B, A, C].
        // The list is never trimmed.
        val list = getHistory().filter { it.uid != info.uid }.toMutableList()
        list.add(0, info)
        prefs().edit().putString(KEY_HISTORY, Gson().toJson(list)).apply()
    }

    fun clear() {
        prefs().edit().remove(KEY_HISTORY).apply()
    }
}
