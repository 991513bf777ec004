/*
 * Tests the link entry points, the hot start and package broadcasts. UriSchemeProcessActivity must
 * pass its link's flags to StartPageActivity and finish. MiddleActivity must keep the inviter from
 * the link properties until the next login sends it as pid. backFor() sends a page to the
 * background for a span of real time, brings it back and returns any activity that started, so
 * each hot start case is a span paired with a hot_start setting.
 */
package com.solmenix.jdtkwzniu

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.ads.AdConfigHolder
import com.microquation.linkedme.android.util.LinkProperties
import com.solmenix.jdtkwzniu.linked.MiddleActivity
import com.solmenix.jdtkwzniu.linked.UriSchemeProcessActivity
import com.solmenix.jdtkwzniu.net.apiService
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LinkTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aUriSchemeLinkStartsTheAppWithItsFlags() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("jdtkwzniu://open"))
            .setClassName(app, UriSchemeProcessActivity::class.java.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val activity = Robolectric.buildActivity(UriSchemeProcessActivity::class.java, link).setup().get()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StartPageActivity::class.java.name, next.component?.className)
        assertEquals(link.flags, next.flags)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLinkedInviterIsSentAsPidAtTheNextLogin() {
        // The masterId control param is the value that reaches the login as pid.
        val properties = LinkProperties().apply { controlParams["masterId"] = "777" }
        val middle = Robolectric.buildActivity(MiddleActivity::class.java,
            Intent(app, MiddleActivity::class.java).putExtra("lmLinkProperties", properties)).setup().get()
        assertTrue(middle.isFinishing)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        logInThroughDialog()
        assertEquals("777", server.param("Login/wechatLogic", "pid"))
    }

    private fun <T : android.app.Activity> ActivityController<T>.backFor(millis: Long): Intent? {
        pause().stop()
        // Real time passes here, not looper time; the hot start cases depend on this sleep.
        Thread.sleep(millis)
        restart().resume()
        return shadowOf(get()).nextStartedActivity
    }

    /** A started page, with a config whose hot_start is 1 s. */
    private fun startedPage(): ActivityController<WebActivity> {
        // The config is fetched through the real API call, then edited, before the page exists.
        AdConfigHolder.result = apiService().getAdConfigApi().blockingFirst().data!!.apply { ad!!.hot_start = 1 }
        return Robolectric.buildActivity(WebActivity::class.java).setup()
    }

    @Test
    fun comingBackAfterHotStartSecondsOpensTheSplash() {
        // 1100 ms is just over the 1 s hot_start.
        val splash = startedPage().backFor(1100)!!
        assertEquals(StartPageActivity::class.java.name, splash.component?.className)
        // The extra defaults to true here, so false must be set by the launch itself.
        assertFalse(splash.getBooleanExtra("isStartMain", true))
    }

    @Test
    fun hotStartNeedsALongEnoughBackgroundAndAConfig() {
        val page = startedPage()
        // Not at the cold start, nor after a short time back, nor with hot_start 0 or no config.
        assertNull(shadowOf(page.get()).nextStartedActivity)
        // 300 ms is under the 1 s threshold.
        assertNull(page.backFor(300))
        AdConfigHolder.result!!.ad!!.hot_start = 0
        // hot_start 0 turns the feature off even after a long enough absence.
        assertNull(page.backFor(1100))
        AdConfigHolder.result = null
        assertNull(page.backFor(1100))
    }

    @Test
    fun anInstalledPackageIsPostedByName() {
        val posted = busPosts("package_added")
        // MainActivity listens while it runs.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")))
        // The receiver runs on the main looper, which is idled before the posts are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>("com.example.game"), posted)
    }
}
