/*
 * Hands the url to whatever app handles ACTION_VIEW for it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

object WebUtils {
    // 应用内没有网页页面，交给浏览器打开；title、type 不用
    fun open(context: Context, url: String, title: String, type: Int) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
