/*
 * Drives the home screen's first bus line under Robolectric. Tapping the row opens the line map
 * with its stations. Tapping the star adds the line to favourites, which the collect list then
 * opens and removes.
 */
package com.dalvarix.bus.handheld.activity

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.base.BaseApp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.CityUtils
import unnamed.FavoriteDialog

@RunWith(RobolectricTestRunner::class)
class BusLineScreensTest {
    @Before fun setUp() { BaseApp.instance.initSdk(); CityUtils.saveCity("北京") }

    /**
     * Four passes give callbacks posted to the main looper between passes, such as HttpRequest
     * results from OkHttp threads, a chance to run before the assertions.
     */
    private fun idle() = repeat(4) { shadowOf(Looper.getMainLooper()).idle() }
    /**
     * Returns only the rows the RecyclerView has laid out as children, not every adapter item.
     */
    private fun rows(v: View, id: Int) = v.findViewById<RecyclerView>(id).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    /**
     * This is the second row of the nested line list inside the first row of rc_bus.
     */
    private fun line(home: View) = rows(rows(home, R.id.rc_bus)[0], R.id.rc_bus_line)[1]
    /**
     * The resource the star's drawable was created from shows whether the line is collected.
     */
    private fun star(home: View) = shadowOf(line(home).findViewById<ImageView>(R.id.im_un_collect).drawable).createdFromResId

    @Test fun lineRowOpensTheLineWithItsStations() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        line(main.homeFragment!!.requireView()).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("1路", intent.getStringExtra("stationName"))
        // The map screen is built from the very intent that the row started.
        val map = Robolectric.buildActivity(BusMapActivity::class.java, intent).setup().get()
        idle()
        assertEquals("1路(火车站-大学城)", map.findViewById<TextView>(R.id.tv_line_name).text.toString())
        assertEquals(listOf("1. 火车站", "2. 人民广场", "3. 中山路", "4. 体育馆", "5. 大学城"),
            rows(map.window.decorView, R.id.rc_station).map { (it as TextView).text.toString() })
    }

    @Test fun collectListOpensAndRemovesFavourites() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val home = main.homeFragment!!.requireView()
        line(home).findViewById<View>(R.id.im_un_collect).performClick()
        idle()
        assertEquals(R.mipmap.list_collect, star(home))
        home.findViewById<View>(R.id.tv_collect).performClick()
        val collect = Robolectric.buildActivity(CollectListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        val row = rows(collect.window.decorView, R.id.rc_collect)[0]
        assertEquals("1路(火车站-大学城)", row.findViewById<TextView>(R.id.tv_line_name).text.toString())
        row.performClick()
        val open = shadowOf(collect).nextStartedActivity
        assertEquals(BusMapActivity::class.java.name, open.component!!.className)
        // The uid passed on must be the one FavoriteDialog stored when the star was tapped.
        assertEquals(FavoriteDialog.getFavorites()[0].uid, open.getStringExtra("uid"))
        row.findViewById<View>(R.id.tv_uncollect).performClick()
        idle()
        assertEquals(0, FavoriteDialog.getFavorites().size)
        // The home screen's star reverts after the removal without the home screen being reopened.
        assertEquals(R.mipmap.list_uncollect, star(home))
    }
}
