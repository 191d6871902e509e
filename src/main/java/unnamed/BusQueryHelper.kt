/*
 * Each query creates its own PoiSearch limited to CityUtils.getCity() and keeps it in searches
 * until its result arrives. The search is then destroyed and the callback runs. cancel destroys
 * every search still awaiting a result and empties the list.
 */
package unnamed

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch

/**
 * 在当前城市按关键词检索公交线路、站点；每次检索各有回调，cancel() 丢弃未返回的检索
 */
object BusQueryHelper {

    interface BusQueryCallback {
        fun onResult(poiResult: PoiResult?)
    }

    private val searches = ArrayList<PoiSearch>()

    fun query(keyword: String, cb: BusQueryCallback) {
        val search = PoiSearch.newInstance()
        search.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(result: PoiResult?) {
                // The search is removed and destroyed before cb runs, so cancel never touches a
                // finished search.
                searches.remove(search)
                search.destroy()
                cb.onResult(result)
            }
        })
        searches.add(search)
        search.searchInCity(PoiCitySearchOption().city(CityUtils.getCity()).keyword(keyword))
    }

    fun cancel() {
        for (search in searches) {
            search.destroy()
        }
        searches.clear()
    }
}
