/*
 * Tests login on MainActivity, with each test starting its own server. tearDown clears any saved
 * user, lets the main looper run what is queued, stops MainActivity and then stops the server. The
 * first test follows the login dialog from reopening on touch, through the consent check and the
 * agreement links, to a login whose request, saved user and loaded quiz are all checked. The
 * second test shows that a user_id in the ad config logs that user in without any login request.
 */
package com.solmenix.jdtkwzniu

import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.ads.AdConfigHolder
import app.ads.LocalStore
import app.ads.UserManager
import app.common.base.utils.tools.DeviceUtils
import app.common.data.invite.InviteStore
import backend.StandInServer
import com.solmenix.jdtkwzniu.net.bean.UserInfo
import com.solmenix.jdtkwzniu.weight.dialog.LoginDialog
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: StandInServer
    private var main: ActivityController<MainActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        if (UserManager.isLogin()) UserManager.clear()
        // Runs anything still queued on the main looper before the activity stops.
        shadowOf(Looper.getMainLooper()).idle()
        main?.pause()?.stop()
        server.stop()
    }

    private fun touch(activity: MainActivity) {
        val now = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
    }

    @Test
    fun touchOpensLoginAndWeChatLoginSavesTheUserAndLoadsTheQuiz() {
        server = startBackend()
        // Saved before MainActivity starts; it must come back as pid in the login request.
        InviteStore.saveMasterId("777")
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main!!.get()
        waitUntil { latestDialog() is LoginDialog }
        val dialog = latestDialog() as LoginDialog
        dialog.dismiss()
        touch(activity)
        touch(activity)
        assertTrue(dialog.isShowing)
        // Shown at launch and on the first touch; the second touch finds it showing.
        assertEquals(2, ShadowDialog.getShownDialogs().count { it is LoginDialog })

        // No consent: a toast and no request.
        dialog.findViewById<View>(R.id.loginImg).performClick()
        assertEquals("请同意《隐私政策》与《用户协议》", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // The two agreement links open WebActivity.
        val xyTv = dialog.findViewById<TextView>(R.id.xyTv)
        // Each clickable span is clicked in text order, and the WebActivity intent it starts is
        // collected as a title and url pair.
        val spans = (xyTv.text as Spanned).getSpans(0, xyTv.text.length, ClickableSpan::class.java)
        val titles = spans.map {
            it.onClick(xyTv)
            shadowOf(app).nextStartedActivity.let { i ->
                assertEquals(WebActivity::class.java.name, i.component?.className)
                i.getStringExtra("title") to i.getStringExtra("url")
            }
        }
        assertEquals(listOf("隐私协议", "用户协议"), titles.map { it.first })
        assertTrue(titles[1].second!!.endsWith("user_agreement.html"))

        // Ticks the agreement; without it, the login tap above only showed a toast.
        dialog.findViewById<View>(R.id.xyFrame).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        dialog.findViewById<View>(R.id.loginImg).performClick()
        // A quiz request for the new uid shows that the login went through.
        waitUntil { server.requests.any { it.path == "Subject/getSubject" && it.params["uid"] == "10086" } }
        waitUntil { activity.findViewById<TextView>(R.id.moneyTv).text.toString() == "0.5元" }
        assertFalse(dialog.isShowing)

        // single() also proves the login request was sent exactly once.
        val login = server.requests.single { it.path == "Login/wechatLogic" }.params
        assertEquals("standin-unionid", login["unionid"])
        assertEquals("男", login["gender"])
        // The device id goes out under the name uniqe_id.
        assertEquals(DeviceUtils.getUniqueDeviceId(), login["uniqe_id"])
        assertEquals("1", login["getNewRedpackage"])
        assertEquals("777", login["pid"])
        // The user is saved both as the login result and as a plain uid entry.
        assertEquals("10086", (LocalStore.readLoginResult(app) as UserInfo).uid)
        assertEquals("10086", LocalStore(app).getString("login_data_uid"))
        assertEquals("心思专一，没有别的念头", activity.findViewById<TextView>(R.id.ccyDesTv).text.toString())
        // The report job is private, so it is read by reflection; it must be running after login.
        val report = MainActivity::class.java.getDeclaredField("timeLongReportJob").apply { isAccessible = true }
        assertTrue((report.get(activity) as Job).isActive)
    }

    @Test
    fun configUserIdSavesThatUserWithoutWeChat() {
        // A user_id in the ad config makes the login use that user directly.
        server = startBackend(editedData { it.getAsJsonObject("adConfig").addProperty("user_id", "10086") })
        val intent = android.content.Intent(android.content.Intent.ACTION_MAIN)
            .setClassName(app, StartPageActivity::class.java.name).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        Robolectric.buildActivity(StartPageActivity::class.java, intent).setup()
        // MainActivity is built only after the config arrives, so the user_id is known when the
        // login tap comes.
        waitUntil { AdConfigHolder.result != null }
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { latestDialog() is LoginDialog }
        val dialog = latestDialog() as LoginDialog
        dialog.findViewById<View>(R.id.xyFrame).performClick()
        dialog.findViewById<View>(R.id.loginImg).performClick()
        waitUntil { main!!.get().findViewById<TextView>(R.id.moneyTv).text.toString() == "0.5元" }
        assertTrue(server.requests.none { it.path == "Login/wechatLogic" })
        assertEquals("10086", LocalStore(app).getString("login_data_uid"))
        assertEquals("测试账号", (LocalStore.readLoginResult(app) as UserInfo).nickname)
    }
}
