/*
 * Shows the privacy notice as a dialog that cannot be cancelled. It closes only through the agree
 * or refuse button, each of which calls its callback.
 */
package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * 隐私政策弹窗
 */
object PrivacyHelper {

    interface PrivacyCallback {
        fun onAgree()
        fun onRefuse()
    }

    fun show(activity: Activity, cb: PrivacyCallback) {
        AlertDialog.Builder(activity)
            .setTitle("隐私政策")
            .setMessage(
                "欢迎使用本应用！为了向您提供公交查询服务，我们会在您同意后使用定位信息查询附近的公交站点和线路。" +
                    "我们不会向第三方提供您的个人信息。请您阅读并同意本隐私政策后开始使用。"
            )
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ -> cb.onAgree() }
            .setNegativeButton("不同意") { _, _ -> cb.onRefuse() }
            .show()
    }
}
