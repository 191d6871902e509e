/*
 * Reports whether the active network is connected. With no active network, activeNetworkInfo is
 * null and the result is false.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.dalvarix.bus.handheld.base.BaseApp

object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isAvailable(): Boolean {
        val manager = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
