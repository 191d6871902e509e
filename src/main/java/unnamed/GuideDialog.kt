/*
 * Shows the guide layout and forwards the close and confirm taps to the listener. The dialog does
 * not dismiss itself, so the listener must do it, and taps made before a listener is set do
 * nothing.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import com.dalvarix.bus.handheld.R

/**
 * 新手引导弹窗
 */
class GuideDialog(context: Context) : Dialog(context) {

    interface OnActionListener {
        fun close()
        fun onConfirm()
    }

    private var listener: OnActionListener? = null

    init {
        setContentView(R.layout.js_dialog_guide)
        findViewById<View>(R.id.iv_guide_close).setOnClickListener { listener?.close() }
        findViewById<View>(R.id.tv_guide_confirm).setOnClickListener { listener?.onConfirm() }
    }

    fun setOnActionListener(l: OnActionListener) {
        listener = l
    }
}
