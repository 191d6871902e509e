/*
 * Checks MainActivity's bottom tabs, its double-back exit and the about page opened from the mine
 * tab. Tab state is read from each tab's text colour and from the resource id its icon drawable
 * was created from. Switching tabs hides and shows fragments instead of replacing them, so the
 * same BusFragment object survives the round trip.
 */
package com.dalvarix.bus.handheld.activity

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvarix.bus.handheld.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.BusFragment
import unnamed.MineFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit makes a new instance of the class for each test, so every test gets its own freshly
     * set-up MainActivity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun tap(id: Int) {
        main.findViewById<View>(id).performClick()
        // Idling the main looper lets the fragment transaction started by the click run before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A selected tab uses colorAccent text, an unselected one color_cccccc; iconRes is the
     * expected drawable resource.
     */
    private fun assertTab(text: Int, icon: Int, selected: Boolean, iconRes: Int) {
        val color = main.getColor(if (selected) R.color.colorAccent else R.color.color_cccccc)
        assertEquals(color, main.findViewById<TextView>(text).currentTextColor)
        assertEquals(iconRes, shadowOf(main.findViewById<ImageView>(icon).drawable).createdFromResId)
    }

    @Test
    fun tabsSwitchBetweenHomeAndMine() {
        shadowOf(Looper.getMainLooper()).idle()
        val home = main.supportFragmentManager.findFragmentById(R.id.fl_container)
        assertTrue(home is BusFragment && home.isVisible)
        assertTab(R.id.tv_one, R.id.iv_one, true, R.mipmap.icon_home_selected)
        assertTab(R.id.tv_two, R.id.iv_two, false, R.mipmap.icon_mine_normal)

        tap(R.id.ll_two)
        // The mine fragment exists only after the first switch, so it is looked up among all
        // fragments; exactly one is required.
        val mine = main.supportFragmentManager.fragments.single { it is MineFragment }
        assertTrue(mine.isVisible && home!!.isHidden)
        assertTab(R.id.tv_one, R.id.iv_one, false, R.mipmap.icon_home_normal)
        assertTab(R.id.tv_two, R.id.iv_two, true, R.mipmap.icon_mine_selected)

        tap(R.id.ll_one)
        assertTrue(home!!.isVisible && mine.isHidden)
        assertTab(R.id.tv_one, R.id.iv_one, true, R.mipmap.icon_home_selected)
        assertTab(R.id.tv_two, R.id.iv_two, false, R.mipmap.icon_mine_normal)
    }

    @Test
    fun backTwiceWithin2sExits() {
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // Moving firstTime back 2100 ms puts the first press more than 2 s in the past, so the
        // next press only shows the prompt again.
        main.firstTime -= 2100 // 超过 2 秒：重新提示
        ShadowToast.reset()
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // This third press comes within 2 s of the second, so the activity finishes.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun mineAboutUsOpensAboutPage() {
        tap(R.id.ll_two)
        // Clears intents started so far, so the next one read is the one from the about row.
        shadowOf(main).clearNextStartedActivities()
        tap(R.id.rl_about_us)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AboutUsActivity::class.java.name, intent.component!!.className)
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, intent).setup().get()
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(about.isFinishing)
    }
}
