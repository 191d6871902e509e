/*
 * Stores the privacy consent flag in the private "app_prefs" preferences, which BaseApp reads at
 * startup to decide on SDK setup.
 */
package unnamed

import android.content.Context
import com.dalvarix.bus.handheld.base.BaseApp

/**
 * 应用设置
 */
object AppPrefs {
    private const val KEY_PRIVACY_AGREED = "privacy_agreed"

    fun prefs() = BaseApp.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    var isPrivacyAgreed: Boolean
        get() = prefs().getBoolean(KEY_PRIVACY_AGREED, false)
        set(value) = prefs().edit().putBoolean(KEY_PRIVACY_AGREED, value).apply()
}
