package com.solmenix.jdtkwzniu

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import app.ads.AdConfigHolder
import app.ads.UserManager
import backend.StandInServer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.microquation.linkedme.android.util.LinkProperties
import com.solmenix.jdtkwzniu.linked.MiddleActivity
import com.solmenix.jdtkwzniu.linked.UriSchemeProcessActivity
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.weight.dialog.LoginDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LinkTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() = server.stop()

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
        val properties = LinkProperties().apply { controlParams["masterId"] = "777" }
        val middle = Robolectric.buildActivity(MiddleActivity::class.java,
            Intent(app, MiddleActivity::class.java).putExtra("lmLinkProperties", properties)).setup().get()
        assertTrue(middle.isFinishing)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        val login = lastShown<LoginDialog>()!!
        login.findViewById<View>(R.id.xyFrame).performClick()
        login.findViewById<View>(R.id.loginImg).performClick()
        waitUntil { UserManager.isLogin() }
        assertEquals("777", server.requests.last { it.path == "Login/wechatLogic" }.params["pid"])
    }

    private fun <T : android.app.Activity> ActivityController<T>.backFor(millis: Long): Intent? {
        pause().stop()
        Thread.sleep(millis)
        restart().resume()
        return shadowOf(get()).nextStartedActivity
    }

    @Test
    fun comingBackAfterHotStartSecondsOpensTheSplash() {
        AdConfigHolder.result = apiService().getAdConfigApi().blockingFirst().data!!.apply { ad!!.hot_start = 1 }
        val web = Robolectric.buildActivity(WebActivity::class.java).setup()
        val splash = web.backFor(1100)!!
        assertEquals(StartPageActivity::class.java.name, splash.component?.className)
        assertFalse(splash.getBooleanExtra("isStartMain", true))
    }

    @Test
    fun hotStartNeedsALongEnoughBackgroundAndAConfig() {
        AdConfigHolder.result = apiService().getAdConfigApi().blockingFirst().data!!.apply { ad!!.hot_start = 1 }
        // The first start (cold) opens nothing.
        val web = Robolectric.buildActivity(WebActivity::class.java).setup()
        assertNull(shadowOf(web.get()).nextStartedActivity)
        assertNull(web.backFor(300))
        AdConfigHolder.result!!.ad!!.hot_start = 0
        assertNull(web.backFor(1100))
        AdConfigHolder.result = null
        assertNull(web.backFor(1100))
    }

    @Test
    fun anInstalledPackageIsPostedByName() {
        val posted = ArrayList<Any?>()
        val observer = Observer<Any> { posted.add(it) }
        LiveEventBus.get<Any>("package_added").observeForever(observer)
        // MainActivity listens while it runs.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")))
        shadowOf(Looper.getMainLooper()).idle()
        LiveEventBus.get<Any>("package_added").removeObserver(observer)
        assertEquals(listOf<Any?>("com.example.game"), posted)
    }
}
