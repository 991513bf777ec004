/*
 * Tests a cold launch: launch() builds StartPageActivity from a launcher intent and returns the
 * intent it starts next. The test checks that the config and device data load once and that the
 * base URL uses https. It also checks that MainActivity opens with a login dialog that a touch
 * brings back after dismissal, and that a second launch posts no device data.
 */
package com.solmenix.jdtkwzniu

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import app.ads.AdConfigHolder
import com.jallelin.common.ccc.net.RetrofitClient
import com.solmenix.jdtkwzniu.weight.dialog.LoginDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication() as MyApp

    private fun launch(): Intent {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, StartPageActivity::class.java.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Robolectric.buildActivity(StartPageActivity::class.java, intent).setup()
        var next: Intent? = null
        // The splash starts MainActivity later, so the started-activity queue is polled and the
        // first intent found is kept.
        waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun launcherOpensMainWhichAsksToLogIn() {
        val next = launch()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(1, AdConfigHolder.result?.ad?.open_ad)
        assertEquals(1, server.requests.count { it.path == "Device/deviceData" })
        assertTrue(RetrofitClient.retrofitClientConfig!!.baseUrl.startsWith("https://"))

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitUntil { latestDialog() is LoginDialog && latestDialog()!!.isShowing }
        latestDialog()!!.dismiss()
        val now = SystemClock.uptimeMillis()
        // A single ACTION_DOWN brings the dialog back while no one is logged in.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertTrue(latestDialog() is LoginDialog && latestDialog()!!.isShowing)

        // A second launch posts the device data no more.
        launch()
        // Still one request across both launches.
        assertEquals(1, server.requests.count { it.path == "Device/deviceData" })
    }
}
