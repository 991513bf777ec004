/*
 * Tests the settings screen reached from MainActivity: the agreement rows that open WebActivity,
 * and logout and account cancellation, each behind a TipsDialog. They also cover LocalStore's
 * typed reads and writes, its hex helpers and its login round trip. Every test starts logged in as
 * uid 10086 with the server's ad config held. openSetUp moves the clock on before tapping the
 * settings icon. confirm checks the whole result of a confirmed logout or cancellation: the toast,
 * the login flag, the stored uid and the finishing settings activity.
 */
package com.solmenix.jdtkwzniu

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import app.ads.LocalStore
import app.ads.UserManager
import com.solmenix.jdtkwzniu.net.bean.UserInfo
import com.solmenix.jdtkwzniu.ui.activity.SetUpActivity
import com.solmenix.jdtkwzniu.weight.dialog.TipsDialog
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() = logInWithAdConfig()

    private fun openSetUp(main: MainActivity): SetUpActivity {
        // The second on the system clock comes first, so the tap isn't taken as a repeat click,
        // for instance when the same MainActivity reopens settings after a relogin.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        main.tap(R.id.setUpImg)
        return openStarted<SetUpActivity>(main)
    }

    /** Taps the row, answers the TipsDialog with its right button, waits for the toast. */
    private fun confirm(setUp: SetUpActivity, row: Int, question: String, toast: String) {
        setUp.tap(row)
        // lastShown only returns a dialog that is still showing, so an earlier closed TipsDialog
        // can't match.
        val tips = lastShown<TipsDialog>()!!
        assertEquals(question, tips.textOf(R.id.titleTv))
        tips.tap(R.id.rightTv)
        waitUntil { ShadowToast.getTextOfLatestToast() == toast }
        // Both rows end the same way: logged out, login_data_uid gone and the settings activity
        // finishing.
        assertFalse(UserManager.isLogin())
        assertNull(LocalStore(app).getString("login_data_uid"))
        assertTrue(setUp.isFinishing)
    }

    @Test
    fun agreementRowsOpenTheirPages() {
        val setUp = openSetUp(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // Each Triple is (row id, page title, page name); the page name fills the agreement URL.
        for ((row, title, page) in listOf(Triple(R.id.userTv, "用户协议", "user"), Triple(R.id.privateTv, "隐私协议", "privacy"))) {
            setUp.tap(row)
            val web = openStarted<WebActivity>(setUp)
            assertEquals(title, web.textOf(R.id.titleBarTv))
            assertEquals("http://static.app-docs.example/app/agreement/${page}_agreement.html",
                shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }

    @Test
    fun aWebPageWithoutUrlShowsOnlyItsTitle() {
        val web = Robolectric.buildActivity(WebActivity::class.java,
            Intent(app, WebActivity::class.java).putExtra("title", "公告")).setup().get()
        assertEquals("公告", web.textOf(R.id.titleBarTv))
        // Without a url extra the WebView never loads anything, so lastLoadedUrl stays null.
        assertNull(shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun logoutAndCancelAskFirstThenClearTheUser() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var setUp = openSetUp(main)
        // The left button only closes.
        setUp.tap(R.id.loginOutTv)
        // The left button closes the dialog, with no toast and no logout, so no TipsDialog is left
        // showing.
        lastShown<TipsDialog>()!!.tap(R.id.leftTv)
        assertNull(lastShown<TipsDialog>())
        // The clock moves on again so the next tap on the same row counts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))

        confirm(setUp, R.id.loginOutTv, "确认退出当前登录？", "退出登录成功")
        // The logout request carries the logged-in uid.
        assertEquals("10086", server.param("Login/loginOut", "uid"))
        // A touch on home asks to log in; logged in again there, the user cancels the account.
        val now = SystemClock.uptimeMillis()
        // A lone ACTION_DOWN at (10, 10) is enough to bring up the login dialog; no up event
        // follows.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        logInThroughDialog()
        setUp = openSetUp(main)
        confirm(setUp, R.id.cancelTv, "注销后将无法继续使用，\n确认注销吗？", "注销账号成功")
        assertEquals("10086", server.param("User/cancell", "uid"))
    }

    @Test
    fun localStoreDefaultsTypesAndLoginRoundTrip() {
        val store = LocalStore(app)
        // A missing key reads false, 0 or null.
        assertEquals(listOf(false, 0, null, null), listOf(store.getBoolean("no"), store.getInt("no"), store.getFloat("no"), store.getLong("no")))
        store.putAll(mapOf("s" to "a", "i" to 2, "b" to true, "f" to 1.5f, "l" to 3L, "d" to 2.5))
        assertEquals(listOf<Any?>("a", 2, true, 1.5f, 3L), listOf(store.getString("s"), store.getInt("i"),
            store.getBoolean("b"), store.getFloat("f"), store.getLong("l")))
        // The Double under d is not written: the raw data preferences have no such key.
        assertFalse(app.getSharedPreferences("data", 0).contains("d"))

        // hexToBytes trims spaces and takes either case. An odd length or a non-hex digit gives
        // null, and bytesToHex writes upper case.
        assertArrayEquals(byteArrayOf(10, -1), LocalStore.hexToBytes(" 0aFf "))
        assertNull(LocalStore.hexToBytes("abc"))
        assertNull(LocalStore.hexToBytes("0g"))
        assertEquals("0AFF", LocalStore.bytesToHex(byteArrayOf(10, -1)))

        val user = UserInfo("", "10086", "x")
        LocalStore.saveLoginResult(app, user)
        assertEquals(user, LocalStore.readLoginResult(app))
        store.clearAll()
        // clearAll leaves the saved login result; only clearLoginData removes it.
        assertEquals(user, LocalStore.readLoginResult(app))
        store.clearLoginData()
        assertNull(LocalStore.readLoginResult(app))
    }
}
