/*
 * Reads versionName from the package manager and returns an empty string when none is set.
 */
package unnamed

import com.dalvarix.bus.handheld.base.BaseApp

/**
 * 版本信息
 */
object VersionHelper {

    // 清单中的 versionName
    @JvmStatic
    fun getVersionName(): String {
        val context = BaseApp.instance
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
