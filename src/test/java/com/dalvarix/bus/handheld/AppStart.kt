/*
 * Launches the app's launcher activity under Robolectric, with weather requests sent to a local
 * WeatherApiServer. It then prints the visible text of the screen and of every dialog still
 * showing.
 */
package com.dalvarix.bus.handheld

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.weather.WeatherApiServer

/**
 * The app's start (README): Robolectric hosts the app, the weather stand-in runs on this machine.
 * Starts the manifest's launcher activity as Android does and prints what the screen shows.
 * Not a test (no *Test name): run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        // The property is set before the activity starts, so every HttpRequest.enqueue rewrites
        // its url to this machine at the port WeatherApiServer.start returns.
        System.setProperty("weather.api.base", "http://127.0.0.1:" + WeatherApiServer.start(0))
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        // setup drives the activity through create, start and resume and makes it visible.
        val activity = Robolectric.buildActivity(activityClass, Intent(launch)).setup().get()
        // Runs the work posted to the main looper, such as HttpRequest callbacks, before anything
        // is printed.
        shadowOf(Looper.getMainLooper()).idle()
        println("== " + activity.javaClass.simpleName)
        printTexts(activity.window.decorView)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            println("== dialog")
            printTexts(it.window!!.decorView)
        }
    }

    /**
     * Walks the view tree depth first, skipping hidden views along with all their children, and
     * also skipping blank texts.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
