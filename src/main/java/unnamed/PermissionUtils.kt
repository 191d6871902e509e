/*
 * Keeps one pending permission request. requestPermissions runs the action at once when all
 * permissions are already granted; otherwise it stores the action with its request code. The
 * activity must then pass its result to onRequestPermissionsResult, which runs the action only if
 * every permission was granted.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 权限申请：已全部授予时直接回调，否则申请后在授权结果中回调
 */
object PermissionUtils {
    private var requestCode = 0
    private var onGranted: (() -> Unit)? = null

    fun locationPermissions() = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    )

    fun requestPermissions(activity: Activity, perms: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        if (perms.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        this.requestCode = requestCode
        // A second request made before the first result arrives replaces the stored action and
        // code.
        this.onGranted = onGranted
        ActivityCompat.requestPermissions(activity, perms, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != this.requestCode) return
        val callback = onGranted
        // The action is cleared before it runs, so it runs at most once and a denial drops it.
        onGranted = null
        // An empty grantResults, as when the request is interrupted, counts as not granted.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback?.invoke()
        }
    }

    fun hideSoftInput(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
