/*
 * Shows a prompt with cancel and confirm buttons, each of which calls its callback and then closes
 * the dialog.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalvarix.bus.handheld.R

/**
 * 提示打开系统定位
 */
class PermissionDialog : DialogFragment() {

    interface PermissionDialogCallback {
        fun onCancel()
        fun onConfirm()
    }

    /**
     * The callback is held only in this field, so it must be set on the instance that is shown.
     */
    private var callback: PermissionDialogCallback? = null

    fun setCallback(callback: PermissionDialogCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kk_dialog_permission, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback runs before dismiss; if none is set, the tap only closes the dialog.
        view.findViewById<TextView>(R.id.tvPermissionCancel).setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvPermissionConfirm).setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
    }
}
