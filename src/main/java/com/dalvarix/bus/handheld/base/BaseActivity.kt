/*
 * Template for the app's activities. onCreate sets the layout from setLayoutId, then calls
 * initView and initData in that order, so views exist before data loads. findCachedViewById
 * forwards to a plain findViewById without caching. Permission results are passed on to
 * PermissionUtils.
 */
package com.dalvarix.bus.handheld.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import unnamed.PermissionUtils

/**
 * 所有页面的基类：设置布局，依次调用 initView、initData
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    open fun `_$_findCachedViewById`(id: Int): View? = findViewById(id)

    open fun `_$_clearFindViewByIdCache`() {
    }

    fun findCachedViewById(id: Int): View? = `_$_findCachedViewById`(id)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults)
    }
}
