/*
 * Wraps click listeners so that a view reacts at most once every 500 ms.
 */
package unnamed

import android.os.SystemClock
import android.view.View

/**
 * 防重复点击：同一 View 两次点击间隔不足 500ms 时忽略后一次
 */
object ClickUtils {
    private const val MIN_CLICK_DELAY = 500L

    interface OnClickAction {
        fun onClick()
    }

    fun setOnClick(view: View, action: OnClickAction) {
        singleClick(view) { action.onClick() }
    }

    fun singleClick(view: View, action: () -> Unit) {
        // Each singleClick call keeps its own timestamp, and starting at -500 lets the first click
        // through. Clicks at 1000, 1300 and 1600 ms run, are skipped, and run.
        var lastClick = -MIN_CLICK_DELAY
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= MIN_CLICK_DELAY) {
                lastClick = now
                action()
            }
        }
    }
}
