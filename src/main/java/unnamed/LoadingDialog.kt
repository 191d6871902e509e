/*
 * Shows a bare spinner with no title. Back presses do not close it, so the caller must dismiss it.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.ProgressBar

/**
 * 加载中转圈
 */
class LoadingDialog(activity: Activity) : Dialog(activity) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(activity))
        setCancelable(false)
    }
}
