/*
 * Keeps favourite lines as a JSON list in the favorite prefs and reads it afresh on every call.
 * favorite and unfavorite look up a line by name through BusQueryHelper and act on the first
 * result's uid. They call onDone only when that search succeeds.
 */
package unnamed

import android.content.Context
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.PoiResult
import com.dalvarix.bus.handheld.base.BaseApp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 收藏的公交线路：按线路 uid 保存，连同线路名
 */
object FavoriteDialog {

    interface FavoriteDialogCallback {
        fun onDone()
    }

    class Favorite(val uid: String, val name: String)

    private const val KEY_FAVORITES = "favorite_lines"

    private fun prefs() = BaseApp.instance.getSharedPreferences("favorite", Context.MODE_PRIVATE)

    /**
     * The "[]" default yields an empty list rather than null before anything has been saved.
     */
    fun getFavorites(): MutableList<Favorite> =
        Gson().fromJson(prefs().getString(KEY_FAVORITES, "[]"), object : TypeToken<MutableList<Favorite>>() {}.type)

    private fun save(list: List<Favorite>) {
        prefs().edit().putString(KEY_FAVORITES, Gson().toJson(list)).apply()
    }

    fun isFavorite(uid: String): Boolean = getFavorites().any { it.uid == uid }

    fun remove(uid: String) {
        save(getFavorites().filter { it.uid != uid })
    }

    fun favorite(line: String, cb: FavoriteDialogCallback) {
        queryLine(line) { poi ->
            if (!isFavorite(poi.uid)) save(getFavorites() + Favorite(poi.uid, poi.name))
            cb.onDone()
        }
    }

    fun unfavorite(line: String, cb: FavoriteDialogCallback) {
        queryLine(line) { poi ->
            remove(poi.uid)
            cb.onDone()
        }
    }

    // 线路名检索到的第一条即该线路
    private fun queryLine(line: String, onFound: (PoiInfo) -> Unit) {
        BusQueryHelper.query(line, object : BusQueryHelper.BusQueryCallback {
            override fun onResult(poiResult: PoiResult?) {
                // On a null result or any error, onFound never runs, so the caller's callback is
                // not called either.
                if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    onFound(poiResult.allPoi[0])
                }
            }
        })
    }
}
