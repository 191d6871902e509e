/*
 * Uses one shared instance, and init must receive a context before startLocation, or the lookup
 * finds no city and reports failure. startLocation works synchronously on the calling thread. It
 * then posts the observer notification to the main thread.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.dalvarix.bus.handheld.bus.bean.ZNAdressManagerBean
import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * 定位：系统 LocationManager 取位置，Geocoder 取城市；结果在 startLocation() 返回后通知观察者
 */
class LocationHelper private constructor() : Observable() {

    companion object {
        val instance: LocationHelper by lazy { LocationHelper() }
    }

    private var context: Context? = null
    private var locationCity = ZNAdressManagerBean()

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun addLocationObserver(o: Observer) {
        addObserver(o)
    }

    fun getLocationCity(): ZNAdressManagerBean = locationCity

    fun startLocation() {
        // Any exception from the location or geocoder calls counts as a failure with no city.
        val city = try {
            locateCity()
        } catch (e: Exception) {
            null
        }
        // 成功为 1，失败为 0；定位到的城市设为当前城市
        locationCity = ZNAdressManagerBean(city).apply { state = if (city == null) 0 else 1 }
        // CityStore.save also makes this city the current one in CityUtils.
        if (city != null) CityStore.save(locationCity)
        Handler(Looper.getMainLooper()).post {
            // Observable notifies only after setChanged, so without this call observers would
            // never hear of the result.
            setChanged()
            notifyObservers()
        }
    }

    @SuppressLint("MissingPermission")
    private fun locateCity(): String? {
        val ctx = context ?: return null
        val manager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only cached fixes are used, GPS first and then network. If neither exists, the lookup
        // returns null without waiting for a new fix.
        val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) ?: return null
        @Suppress("DEPRECATION")
        val address = Geocoder(ctx, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)
            ?.firstOrNull() ?: return null
        // 与城市列表一致，去掉末尾的“市”
        return address.locality?.removeSuffix("市")
    }
}
