/*
 * Tests the home bus list in BusFragment: stations for the current city, each with a nested list
 * of bus lines whose start and end stops come from a PoiSearchCallback. It also checks that the
 * star on a line row toggles the favourites list, and that PoiSearchCallback fills a row only from
 * an error-free result. setUp fixes the city to 北京 so every test loads the same data.
 */
package unnamed

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult.ERRORNO
import com.baidu.mapapi.search.poi.PoiResult
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.activity.MainActivity
import com.dalvarix.bus.handheld.base.BaseApp
import com.dalvarix.bus.handheld.bus.bean.CityChangeEventbus
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BusHomeTest {
    /**
     * The SDK is initialised before the city is saved and the activity is built.
     */
    @Before fun setUp() { BaseApp.instance.initSdk(); CityUtils.saveCity("北京") }

    /**
     * Four passes of due main-looper work, so results posted while earlier tasks ran are also
     * delivered.
     */
    private fun idle() = repeat(4) { shadowOf(Looper.getMainLooper()).idle() }
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get().homeFragment!!.requireView().also { idle() }
    /**
     * Row line of the inner line list inside row station of the outer station list.
     */
    private fun line(home: View, station: Int, line: Int): View =
        home.findViewById<RecyclerView>(R.id.rc_bus).getChildAt(station).findViewById<RecyclerView>(R.id.rc_bus_line).getChildAt(line)
    private fun text(v: View, vararg ids: Int) = ids.map { v.findViewById<TextView>(it).text.toString() }
    private fun star(v: View) = shadowOf(v.findViewById<ImageView>(R.id.im_un_collect).drawable).createdFromResId

    @Test fun homeListsStationsWithTheirLines() {
        val home = home()
        val station = home.findViewById<RecyclerView>(R.id.rc_bus).getChildAt(0)
        assertEquals(listOf("火车站"), text(station, R.id.tv_station_name))
        // Line row 1 under station 火车站 is 1路, from 火车站 to 大学城, not yet a favourite.
        assertEquals(listOf("1路", "火车站", "大学城"), text(line(home, 0, 1), R.id.tv_name, R.id.tv_start, R.id.tv_end))
        assertEquals(R.mipmap.list_uncollect, star(line(home, 0, 1)))
        CityUtils.saveCity("拉萨")
        // After switching to 拉萨 and posting code 1, the list is reloaded, finds nothing, shows the
        // no-data view and toasts.
        EventBus.getDefault().post(CityChangeEventbus(1))
        idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_bus_no_data).visibility)
        assertTrue(ShadowToast.showedToast("对不起，没有搜索到相关数据！"))
    }

    @Test fun starAddsAndRemovesFavourite() {
        val home = home()
        line(home, 0, 1).findViewById<View>(R.id.im_un_collect).performClick()
        idle()
        assertTrue(ShadowToast.showedToast("已收藏"))
        assertEquals(R.mipmap.list_collect, star(line(home, 0, 1)))
        // The favourite is stored under the full POI name, route ends included.
        assertEquals(listOf("1路(火车站-大学城)"), FavoriteDialog.getFavorites().map { it.name })
        line(home, 0, 1).findViewById<View>(R.id.im_un_collect).performClick()
        idle()
        assertTrue(ShadowToast.showedToast("已取消收藏"))
        assertEquals(R.mipmap.list_uncollect, star(line(home, 0, 1)))
        assertTrue(FavoriteDialog.getFavorites().isEmpty())
    }

    @Test fun poiSearchCallbackSplitsTerminalsAndSkipsErrors() {
        fun result(error: ERRORNO) = PoiResult().apply {
            this.error = error
            allPoi = listOf(PoiInfo().apply { name = "1路(火车站-大学城)"; uid = "u1" })
        }
        fun row() = BaseViewHolder(LayoutInflater.from(BaseApp.instance).inflate(R.layout.home_bus_line_item, null))
        val ok = row()
        // Worked example: the name "1路(火车站-大学城)" splits at the dash inside the brackets into start
        // 火车站 and end 大学城, and the star gets its click listener.
        PoiSearchCallback(ok, "1路", BusLineAdapter()).onResult(result(ERRORNO.NO_ERROR))
        assertEquals(listOf("火车站", "大学城"), text(ok.itemView, R.id.tv_start, R.id.tv_end))
        assertTrue(ok.getView<View>(R.id.im_un_collect).hasOnClickListeners())
        val failed = row()
        // Neither a not-found result nor a null result fills the stops or attaches a listener, so
        // the row stays blank.
        PoiSearchCallback(failed, "1路", BusLineAdapter()).onResult(result(ERRORNO.RESULT_NOT_FOUND))
        PoiSearchCallback(failed, "1路", BusLineAdapter()).onResult(null)
        assertEquals(listOf("", ""), text(failed.itemView, R.id.tv_start, R.id.tv_end))
        assertFalse(failed.getView<View>(R.id.im_un_collect).hasOnClickListeners())
    }
}
