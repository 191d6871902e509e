/*
 * Shows a confirm/cancel alert in which only the confirm button calls the listener. The listener
 * is read at click time, so one set after show still counts.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * 清空搜索记录前的确认框
 */
class ConfirmDialog(private val context: Context) {

    interface ConfirmListener {
        fun onConfirm()
    }

    private var listener: ConfirmListener? = null

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(context)
            .setMessage("确定清空搜索记录吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> listener?.onConfirm() }
            .show()
    }
}
