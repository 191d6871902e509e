/*
 * Shows a short toast from the application context, so no activity is needed.
 */
package unnamed

import android.widget.Toast
import com.dalvarix.bus.handheld.base.BaseApp

object ToastUtils {
    fun show(msg: String) {
        Toast.makeText(BaseApp.instance, msg, Toast.LENGTH_SHORT).show()
    }
}
