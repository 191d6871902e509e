/*
 * Covers SplashActivity launched from the manifest's LAUNCHER entry. On first start a
 * non-cancelable privacy dialog appears: agreeing stores AppPrefs.isPrivacyAgreed, initialises the
 * Baidu SDK and plays the Lottie animation, and refusing closes the page. On later starts,
 * agreement is already stored, so the app's onCreate initialises the SDK and no dialog shows. In
 * both opening paths, MainActivity opens about 3 s after t0 and the splash finishes; because
 * animation frames also move the clock, the timing is measured from t0 rather than from the idle
 * steps.
 */
package com.dalvarix.bus.handheld.activity

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import com.airbnb.lottie.LottieAnimationView
import com.baidu.mapapi.SDKInitializer
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.base.BaseApp
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.AppPrefs
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    // 与桌面一样：按 LAUNCHER 入口启动
    private fun launch(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() requires exactly one activity declaring MAIN/LAUNCHER in this package, and its
        // class name is put on the intent.
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        intent.setClassName(info.packageName, info.name)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    // 清除前一个测试留下的 SDK 初始化状态
    private fun resetSdk() {
        SDKInitializer.setAgreePrivacy(RuntimeEnvironment.getApplication(), false)
        SDKInitializer.initialize(RuntimeEnvironment.getApplication())
    }

    private fun privacyDialog(): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Not cancelable, so the user must choose one of the two buttons.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals("同意", dialog.getButton(BUTTON_POSITIVE).text.toString())
        assertEquals("不同意", dialog.getButton(BUTTON_NEGATIVE).text.toString())
        return dialog
    }

    // 动画在后台线程加载；加载完后其帧在一次 idle 中推进时钟，故先等它，再量 3 秒
    private fun awaitAnimation(splash: SplashActivity): LottieAnimationView {
        val lottie = splash.findViewById<LottieAnimationView>(R.id.lot_ani)
        // Up to 1000 rounds of 10 ms (about 10 s) waiting for the background load to produce a
        // composition.
        for (i in 0 until 1000) {
            if (lottie.composition != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return lottie
    }

    // 动画开始（t0）3 秒后打开首页并关闭启动页；动画帧也会推进时钟
    private fun assertOpensMainAfter3s(splash: SplashActivity, t0: Long) {
        // Idles up to t0+2900 whatever time has already passed: if the clock stands at t0+700 it
        // advances 2200 ms. Nothing must have started by then; 150 ms more reaches t0+3050, by
        // which point MainActivity must have been started.
        ShadowLooper.idleMainLooper(t0 + 2900 - SystemClock.uptimeMillis(), MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(150, MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstStartShowsPrivacyAndAgreePlaysAnimationThenOpensMain() {
        resetSdk()
        val splash = launch()
        // t0 is taken before agreeing, so the 3 s is counted from when the dialog was shown.
        val t0 = SystemClock.uptimeMillis()
        privacyDialog().getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Agreeing both persists the flag and initialises the SDK.
        assertTrue(AppPrefs.isPrivacyAgreed && SDKInitializer.isInitialized())
        val lottie = awaitAnimation(splash)
        assertEquals(1, lottie.composition!!.layers.size)
        assertTrue(lottie.progress > 0f)
        assertOpensMainAfter3s(splash, t0)
    }

    @Test
    fun refuseClosesSplash() {
        val splash = launch()
        privacyDialog().getButton(BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AppPrefs.isPrivacyAgreed)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun laterStartInitsSdkSkipsDialogAndIgnoresBack() {
        resetSdk()
        AppPrefs.isPrivacyAgreed = true
        // Running the application's onCreate again with the flag set initialises the SDK, as a
        // fresh process would.
        BaseApp.instance.onCreate() // 再次启动应用
        assertTrue(SDKInitializer.isInitialized())
        val t0 = SystemClock.uptimeMillis()
        val splash = launch()
        assertNull(ShadowDialog.getLatestDialog())
        // A full back press (down then up) is swallowed: the splash stays open and still opens
        // MainActivity on time.
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(splash.isFinishing)
        awaitAnimation(splash)
        assertOpensMainAfter3s(splash, t0)
    }
}
