/*
 * Writes debug messages to Logcat under one shared tag.
 */
package unnamed

import android.util.Log

object LogUtils {
    private const val TAG = "BusApp"

    fun log(msg: String) {
        Log.d(TAG, msg)
    }
}
