/*
 * Provides the shared location fixtures and tests BusFragment's "open location" flow inside
 * MainActivity. CityGeocoderShadow makes every reverse geocode answer "上海市", and locationEnv sets
 * network, GPS provider, last known fix and permission grants on Robolectric's shadows; both are
 * reused by other tests. The tests tap tv_open under different conditions and check the resulting
 * toast, permission request or settings intent, and finally that the located city reaches
 * CityUtils and CityStore.
 */
package unnamed

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.activity.CitySelectActivity
import com.dalvarix.bus.handheld.activity.MainActivity
import com.dalvarix.bus.handheld.base.BaseApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.util.Locale
import java.util.concurrent.TimeUnit

/** 设备所在城市 */
@Implements(Geocoder::class)
class CityGeocoderShadow {
    /**
     * Ignores the coordinates, so any fix resolves to the same city.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.CHINA).apply { locality = "上海市" })
}

/** 网络、GPS、定位权限，以及是否有设备位置 */
fun locationEnv(network: Boolean, gps: Boolean = true, granted: Boolean = true, located: Boolean = true) {
    val app = RuntimeEnvironment.getApplication() as BaseApp
    app.initAfterPrivacy()
    // Type 1 is ConnectivityManager.TYPE_WIFI, available and connected; a null active network
    // stands for no connection.
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        if (network) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, true) else null
    )
    val lm = shadowOf(app.getSystemService(LocationManager::class.java))
    lm.setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
    // A null last known location means the device has no fix to geocode.
    lm.setLastKnownLocation(LocationManager.GPS_PROVIDER,
        if (located) Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.5 } else null)
    // Permissions are only ever added here, never revoked, so granted = false just leaves earlier
    // grants in place.
    if (granted) shadowOf(app).grantPermissions(*PermissionUtils.locationPermissions())
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CityGeocoderShadow::class])
class BusFragmentTest {

    @Test
    fun openLocationAsksPermissionThenSavesLocatedCity() {
        // No network and no grant: the top location bar opens CitySelectActivity, and tv_open only
        // shows the connect-network toast.
        locationEnv(network = false, granted = false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<View>(R.id.ll_top_location).performClick()
        assertEquals(CitySelectActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val open = main.findViewById<View>(R.id.tv_open)
        open.performClick()
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast())

        locationEnv(network = true, granted = false)
        // The clock is moved on 600 ms before the same button is tapped again.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        open.performClick()
        // With network but no grant, tapping asks for the location permissions under request code
        // 3.
        assertEquals(3, shadowOf(main).lastRequestedPermission.requestCode)
        locationEnv(network = false)   // 授权后定位；无网络时不加载天气
        // IntArray(3) is three zeros, which equals PackageManager.PERMISSION_GRANTED for every
        // requested permission, so location proceeds and saves "上海".
        main.onRequestPermissionsResult(3, PermissionUtils.locationPermissions(), IntArray(3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("上海", CityUtils.getCity())
        assertEquals("上海", CityStore.getAddressList()!!.single { it.isLocation }.city)
        controller.destroy()
    }

    @Test
    fun gpsSettingsResultLocatesAndLateFixSkipsDestroyedHome() {
        locationEnv(network = true, gps = false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val open = main.findViewById<View>(R.id.tv_open)
        open.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.supportFragmentManager.fragments.filterIsInstance<PermissionDialog>().single()
            .requireView().findViewById<View>(R.id.tvPermissionConfirm).performClick()
        // With GPS off, confirming the PermissionDialog starts the location-source settings for a
        // result.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.action)
        locationEnv(network = true)   // 在系统设置中打开了 GPS 后返回
        // The result code is RESULT_CANCELED, yet location still runs and saves the city, since
        // GPS is now on.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("上海", CityUtils.getCity())

        // 定位结果到达前离开首页：结果不再回到已销毁的页面
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        // The tap starts location and the activity is destroyed before the looper runs, so the fix
        // arrives after teardown; the test passes if that late delivery doesn't throw.
        open.performClick()
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
