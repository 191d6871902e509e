/*
 * Exercises SearchListActivity's bus search: typed text is searched only after it stays unchanged
 * for 500 ms, and results arrive asynchronously and are polled for with await. An empty query
 * shows the saved SearchHistory instead, newest first, with the clear button visible only while
 * history entries are listed. Tapping a result stores it in SearchHistory and opens BusMapActivity
 * with the POI uid. Clearing asks for confirmation first.
 */
package com.dalvarix.bus.handheld.activity

import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.search.core.PoiInfo
import com.dalvarix.bus.handheld.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.SearchHistory
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class SearchListActivityTest {

    private fun start() = Robolectric.buildActivity(SearchListActivity::class.java).setup().get()
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, MILLISECONDS)
    private fun SearchListActivity.view(id: Int) = findViewById<View>(id)
    private fun SearchListActivity.state() = (view(R.id.tv_state) as TextView).text.toString()
    private fun SearchListActivity.type(s: String) = (view(R.id.et_search) as EditText).setText(s)
    private fun SearchListActivity.names() = searchBusAdapter.data.map { it.name }
    /**
     * Polls up to 100 times, sleeping 20 ms and running due main-looper tasks each round (about 2
     * s in all), so results posted from another thread get delivered; the final assertTrue fails
     * if cond never held.
     */
    private fun SearchListActivity.await(cond: () -> Boolean) {
        repeat(100) { if (cond()) return; Thread.sleep(20); idle(0) }
        assertTrue(cond())
    }
    private fun poi(uid: String, name: String) = PoiInfo().also { it.uid = uid; it.name = name }

    @Test
    fun typingSearchesOnceTextStands500msAndKeepsBusLines() {
        SearchHistory.save(poi("h", "旧记录"))
        val a = start()
        a.type("zzqx"); idle(300)
        // Each keystroke restarts the 500 ms wait: "zzqx" at 0 ms is replaced at 300 ms, so at 600
        // ms nothing has been searched yet.
        a.type("火车站"); idle(300)
        // 600 ms after "zzqx": not searched, history still shown
        assertEquals(listOf("旧记录"), a.names())
        assertEquals(View.VISIBLE, a.view(R.id.tv_clear).visibility)
        // 500 ms after "火车站" the search fires; the station hit itself is left out and only its two
        // bus lines are listed, with the clear button hidden.
        idle(200)
        a.await { a.names() != listOf("旧记录") }
        // the station 火车站 is dropped, its lines stay
        assertEquals(listOf("11路(火车站-机场)", "1路(火车站-大学城)"), a.names())
        assertEquals(View.GONE, a.view(R.id.tv_clear).visibility)

        // A query with no hits shows the empty view with the no-result message and hides both the
        // list header and the clear button.
        a.type("zzqx"); idle(500)
        a.await { a.view(R.id.ll_empty).visibility == View.VISIBLE }
        assertEquals("暂无相关结果,或关键词有误", a.state())
        assertEquals(View.GONE, a.view(R.id.ll_list_info).visibility)
        assertEquals(View.GONE, a.view(R.id.tv_clear).visibility)
    }

    @Test
    fun emptyQueryShowsHistoryNewestFirstOrNoRecords() {
        val a = start()
        assertEquals("暂无搜索记录", a.state())
        assertEquals(View.GONE, a.view(R.id.tv_clear).visibility)
        SearchHistory.save(poi("1", "1路"))
        SearchHistory.save(poi("2", "2路"))
        // Saving uid "1" again doesn't add a second entry; it moves that entry to the front, so
        // the order is 1路, 2路.
        SearchHistory.save(poi("1", "1路"))
        // Typing and then erasing makes the text change, and 500 ms later the empty query reloads
        // history, picking up the entries saved after start.
        a.type("x"); a.type(""); idle(500)
        assertEquals(listOf("1路", "2路"), a.names())
        assertEquals(View.VISIBLE, a.view(R.id.ll_list_info).visibility)
        assertEquals(View.VISIBLE, a.view(R.id.tv_clear).visibility)
    }

    @Test
    fun tappingResultSavesItAndOpensBusMap() {
        val a = start()
        a.type("路"); idle(500)
        a.await { a.searchBusAdapter.data.isNotEmpty() }
        // The extra idle lets the RecyclerView lay out the new rows so position 0 has a view
        // holder to click.
        idle(0)
        val rc = a.view(R.id.rc_search_info) as RecyclerView
        rc.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val hit = a.searchBusAdapter.data[0]
        // The tapped hit's uid is passed as the "uid" extra, and a newly started activity lists
        // that hit from history.
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(BusMapActivity::class.java.name, intent.component!!.className)
        assertEquals(hit.uid, intent.getStringExtra("uid"))
        // 重新打开仍在
        assertEquals(listOf(hit.name), start().names())
    }

    @Test
    fun clearAsksThenEmptiesHistoryAndCancelCloses() {
        SearchHistory.save(poi("1", "1路"))
        val a = start()
        a.view(R.id.tv_clear).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确定清空搜索记录吗？", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(1, SearchHistory.getHistory().size)
        // History is emptied only after the positive button; before it the single entry is still
        // there.
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle(0)
        assertTrue(SearchHistory.getHistory().isEmpty())
        assertEquals("暂无搜索记录", a.state())
        assertEquals(View.VISIBLE, a.view(R.id.ll_empty).visibility)
        assertEquals(View.GONE, a.view(R.id.tv_clear).visibility)
        // The cancel view closes the page.
        a.view(R.id.tv_cancle).performClick()
        assertTrue(a.isFinishing)
    }
}
