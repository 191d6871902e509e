/*
 * Sets up the immersive status bar through ImmersionBar. init makes the bar transparent,
 * setTopPadding moves a top bar's content below it, and setStatusBarDarkMode switches the icon
 * colour.
 */
package unnamed

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * 沉浸式状态栏
 */
object CalendarHelper {

    fun init(activity: Activity) {
        ImmersionBar.with(activity).transparentStatusBar().init()
    }

    /**
     * 顶部栏加上状态栏的高度
     */
    fun setTopPadding(activity: Activity, view: View) {
        // This adds to the current top padding, so calling it twice on one view adds the height
        // twice.
        view.setPadding(
            view.paddingLeft,
            view.paddingTop + ImmersionBar.getStatusBarHeight(activity),
            view.paddingRight,
            view.paddingBottom
        )
    }

    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
