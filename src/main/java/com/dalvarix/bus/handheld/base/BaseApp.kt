/*
 * Keeps the application in the static instance for code such as AppPrefs. At startup it
 * initializes the map SDK and LocationHelper only when privacy consent is already stored.
 */
package com.dalvarix.bus.handheld.base

import android.app.Application
import com.baidu.mapapi.SDKInitializer
import unnamed.AppPrefs
import unnamed.LocationHelper

class BaseApp : Application() {

    companion object {
        @JvmStatic
        lateinit var instance: BaseApp
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // 之前已同意隐私政策时，启动即初始化
        if (AppPrefs.isPrivacyAgreed) {
            initSdk()
            initAfterPrivacy()
        }
    }

    /**
     * 地图检索 SDK，须在用户同意隐私政策之后初始化
     */
    fun initSdk() {
        // Consent is reported to the SDK before initialize is called.
        SDKInitializer.setAgreePrivacy(this, true)
        SDKInitializer.initialize(this)
    }

    fun initAfterPrivacy() {
        LocationHelper.instance.init(this)
    }
}
