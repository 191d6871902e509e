/*
 * Drives the city picker activity under Robolectric, with the geocoder replaced by
 * CityGeocoderShadow and the location environment set by locationEnv. Each test starts the
 * activity, then touches the letter bar, the search box, the saved-address list or the location
 * header. Outcomes are read three ways: from the views, from CityUtils and CityStore, and from the
 * CityChangeEventbus codes that this class collects by subscribing to EventBus. As the assertions
 * show, a list pick posts code 2, a search pick code 3 and a successful location code 1, and a
 * pick also finishes the activity.
 */
package com.dalvarix.bus.handheld.activity

import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.bus.bean.CityChangeEventbus
import com.dalvarix.bus.handheld.bus.bean.ZNAdressManagerBean
import com.dalvarix.bus.handheld.bus.utils.SideLetterBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.*
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CityGeocoderShadow::class])
class CitySelectActivityTest {
    /**
     * Event codes in arrival order; tests compare the whole list, so both the codes and how many
     * were posted are checked.
     */
    private val codes = ArrayList<Int>()

    @Subscribe
    fun onCityChange(e: CityChangeEventbus) {
        codes += e.code
    }

    @Before
    fun setUp() {
        // Registering here, before any activity starts, makes onCityChange receive every
        // CityChangeEventbus the activity posts; tearDown unregisters so later test classes don't
        // feed this list.
        EventBus.getDefault().register(this)
        // Baseline environment: no network, GPS enabled, location permission granted and a last
        // known GPS fix present; tests that need other conditions call locationEnv again.
        locationEnv(network = false)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // LocationHelper.instance is shared across tests, so its observers are dropped here;
        // otherwise activities from an earlier test could still be notified.
        LocationHelper.instance.deleteObservers()
    }

    /**
     * setup() takes the activity through create, start and resume; idling 600 ms of main-looper
     * time then runs work the activity posted with a delay up to that length.
     */
    private fun start() = Robolectric.buildActivity(CitySelectActivity::class.java).setup().get().also { idle() }

    private fun idle() = ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)

    private fun CitySelectActivity.header() = findViewById<TextView>(R.id.tvLocationFailed)

    @Test
    fun letterBarJumpsToGroupAndTapSavesCity() {
        val a = start()
        val rv = a.findViewById<RecyclerView>(R.id.rv_choose_area)
        val adapter = rv.adapter as ChooseAreaAdapter
        assertEquals(0, adapter.getLetterPosition("A"))
        assertEquals(-1, adapter.getLetterPosition("I"))
        val bar = a.findViewById<SideLetterBar>(R.id.sb_choose_area)
        // The touch lands at 6.5/26 of the bar's height, the middle of the seventh of 26 slots
        // (index 6), which the assertion below expects to be "G".
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, bar.height * 6.5f / 26, 0))
        assertEquals("G", a.findViewById<TextView>(R.id.tv_selected_letter).text)
        idle()
        // The first visible row is one past the index getLetterPosition returns, and that row is
        // the first city under G: it shows its letter header while the next row, in the same
        // group, hides it.
        assertEquals(adapter.getLetterPosition("G") + 1,
            (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById<View>(R.id.tvLetter).visibility)
        assertEquals(View.GONE, rv.getChildAt(1).findViewById<View>(R.id.tvLetter).visibility)
        assertEquals("广州", rv.getChildAt(0).findViewById<TextView>(R.id.tvCity).text)
        // Tapping a list city saves it through CityUtils, posts code 2 and finishes the picker.
        rv.getChildAt(0).performClick()
        assertEquals("广州", CityUtils.getCity())
        assertEquals(listOf(2), codes)
        assertTrue(a.isFinishing)
    }

    @Test
    fun searchMarksKeywordAndPicks() {
        val a = start()
        val et = a.findViewById<EditText>(R.id.etAddress)
        val rv = a.findViewById<RecyclerView>(R.id.rvSearchAddress)
        // A bare "省" is rejected with a toast and the result list stays hidden; no idle is needed
        // because this check runs synchronously.
        et.setText("省")
        assertEquals("请输入具体城市名称", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, rv.visibility)
        et.setText("火星")
        idle()
        // A name with no match still yields one row, a TextView holding the not-found message.
        assertEquals("没有找到相关城市", (rv.getChildAt(0) as TextView).text)
        et.setText("")
        assertEquals(View.GONE, rv.visibility)
        et.setText("州")
        idle()
        val text = (rv.getChildAt(0) as TextView).text as Spanned
        assertEquals("福州", text.toString())
        // Worked example: "州" matches "福州" at index 1, so the single ForegroundColorSpan in the
        // row's text starts at 1.
        assertEquals(1, text.getSpanStart(text.getSpans(0, 2, ForegroundColorSpan::class.java).single()))
        rv.getChildAt(0).performClick()
        assertEquals("福州", CityUtils.getCity())
        assertEquals(listOf(3), codes)
    }

    @Test
    fun headerShowsLocatedElseSavedAndAddressTapPicks() {
        CityUtils.saveCity("杭州")
        // With no stored address the header falls back to the city saved in CityUtils.
        assertEquals("杭州", start().header().text)
        CityStore.save(ZNAdressManagerBean("深圳"))
        CityUtils.saveCity("杭州")
        val a = start()
        // Once CityStore holds an address, the header shows it ("深圳") even though CityUtils still
        // holds "杭州".
        assertEquals("深圳", a.header().text)
        a.findViewById<RecyclerView>(R.id.rvAddress).getChildAt(0).performClick()
        assertEquals("深圳", CityUtils.getCity())
        assertEquals(listOf(2), codes)
        assertTrue(a.isFinishing)
    }

    @Test
    fun headerLocatesCity() {
        val a = start()
        // Tapping the header runs location; the geocoder shadow returns "上海市" and the asserted
        // "上海" shows the trailing 市 is dropped before the city is shown, saved, stored as the
        // isLocation entry and posted with code 1.
        a.header().performClick()
        idle()
        assertEquals("上海", a.header().text)
        assertEquals("上海", CityUtils.getCity())
        assertEquals("上海", CityStore.getAddressList()!!.single { it.isLocation }.city)
        assertEquals(listOf(1), codes)
        assertTrue(a.isFinishing)
    }

    @Test
    fun locationFailureBranches() {
        // Each triple is (network, GPS enabled, expected header text); the device has no last
        // known fix, so locating fails every time.
        for ((net, gps, text) in listOf(Triple(true, true, "定位失败"), Triple(true, false, "GPS未打开"), Triple(false, true, "无网络连接"))) {
            locationEnv(net, gps, located = false)
            val a = start()
            a.header().performClick()
            idle()
            assertEquals(text, a.header().text)
            val dialog = a.supportFragmentManager.fragments.filterIsInstance<KKLocationDialog>().single()
            assertEquals("定位失败", dialog.view!!.findViewById<TextView>(R.id.tvLocationState).text)
            // With GPS off a PermissionDialog also appears, and confirming it opens the
            // location-source settings for a result under request code 999.
            if (!gps) {
                a.supportFragmentManager.fragments.filterIsInstance<PermissionDialog>().single()
                    .view!!.findViewById<View>(R.id.tvPermissionConfirm).performClick()
                val started = shadowOf(a).nextStartedActivityForResult
                assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS to 999, started.intent.action to started.requestCode)
            }
            if (!net) assertEquals("请连接网络", ShadowToast.getTextOfLatestToast())
        }
        // No failure branch posts a city change.
        assertEquals(emptyList<Int>(), codes)
    }

    @Test
    fun fastRepeatWithin300msIsIgnored() {
        val a = start()
        // The first call returns false and records the time; a second call within 300 ms returns
        // true; after 310 ms it is false again.
        assertFalse(a.isFastDoubleClick())
        assertTrue(a.isFastDoubleClick())
        Thread.sleep(310)
        assertFalse(a.isFastDoubleClick())
    }
}
