/*
 * Runs BusFragment's weather header against a local stub HTTP API whose base address the fragment
 * reads from the weather.api.base system property. The property is set before each activity is
 * built and restored afterwards. Responses are handled off the main thread and posted back, so
 * waitFor alternates main-looper idling with short sleeps until the expected view text, log line
 * or toast appears. A city change is signalled by posting CityChangeEventbus, which makes the
 * fragment fetch weather again.
 */
package unnamed

import android.content.Intent
import android.os.Looper
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.activity.MainActivity
import com.dalvarix.bus.handheld.bus.bean.CityChangeEventbus
import com.sun.net.httpserver.HttpServer
import kotlinx.android.synthetic.main.bus_home_fragment.*
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stub.weather.WeatherApiServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BusFragmentWeatherTest {
    companion object {
        /**
         * Started once on first use; port 0 lets the system choose a free port, and the URL is
         * built from the port that start returns.
         */
        val api by lazy { "http://127.0.0.1:" + WeatherApiServer.start(0) }
        /**
         * Read once when the class loads, so clear can restore the value other tests rely on.
         */
        val configured: String = System.getProperty("weather.api.base")
    }

    private fun start(base: String): BusFragment {
        // Must be set before setup(), because the fragment reads the base when it loads weather.
        System.setProperty("weather.api.base", base)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().homeFragment!!
    }

    private fun waitFor(done: () -> Boolean) {
        // At most 501 rounds of 10 ms, about 5 s, before the test fails with "timed out".
        for (i in 0..500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    @After
    fun clear() {
        System.setProperty("weather.api.base", configured)   // the other tests stay on this machine
    }

    @Test
    fun showsTodaysDate() {
        val f = start(api)
        assertTrue(f.tv_time.text.startsWith(SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date())))
    }

    @Test
    fun showsWeatherOfCurrentCityAndIgnoresErrorStatus() {
        val f = start(api)
        // The default city 北京 gives 2°, 晴 and the sunny icon from the stub.
        waitFor { f.tv_calendar_weather_tem.text.toString() == "2°" }
        assertEquals("晴", f.tv_calendar_weather_text.text.toString())
        assertEquals("北京", f.tv_calendar_location.text.toString())
        assertEquals(R.mipmap.weather_sunny, shadowOf(f.iv_calendar_weather_icon.drawable).createdFromResId)

        CityUtils.saveCity("广州")
        EventBus.getDefault().post(CityChangeEventbus(0))
        waitFor { f.tv_calendar_location.text.toString() == "广州" }
        assertEquals("18°", f.tv_calendar_weather_tem.text.toString())
        assertEquals(R.mipmap.weather_rain, shadowOf(f.iv_calendar_weather_icon.drawable).createdFromResId)

        // 未知城市：status 202，界面不变，不提示
        CityUtils.saveCity("火星")
        EventBus.getDefault().post(CityChangeEventbus(0))
        // For an unknown city the stub answers status 202; the fragment only logs it under tag
        // BusApp and leaves the last shown city in place.
        waitFor { ShadowLog.getLogsForTag("BusApp").any { it.msg.contains("202") } }
        assertEquals("广州", f.tv_calendar_location.text.toString())
        assertFalse(ShadowToast.showedToast("服务异常，请稍后重试"))
    }

    @Test
    fun serverAndNetworkErrorsToastAndDismissLoading() {
        // 无任何接口的服务器：答 404
        val down = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
        val f = start("http://127.0.0.1:" + down.address.port)
        waitFor { ShadowToast.showedToast("服务异常，请稍后重试") }
        down.stop(0)

        val loading = LoadingDialog(f.requireActivity()).apply { show() }
        // Puts a showing LoadingDialog into the fragment's private loadingDialog field, so the
        // test can check that the failure path dismisses it.
        BusFragment::class.java.getDeclaredField("loadingDialog").apply { isAccessible = true }.set(f, loading)
        // The ServerSocket is closed by use right after its port is read, so connecting to that
        // port is refused and the request fails as a network error.
        System.setProperty("weather.api.base", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        EventBus.getDefault().post(CityChangeEventbus(0))
        waitFor { ShadowToast.showedToast("网络异常，请稍后重试") }
        // The network-error path both toasts and dismisses the loading dialog.
        assertFalse(loading.isShowing)
    }

    @Test
    fun beianOpensRecordQuery() {
        val f = start(api)
        f.ll_calender_beian.performClick()
        val intent = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", intent.dataString)
    }
}
