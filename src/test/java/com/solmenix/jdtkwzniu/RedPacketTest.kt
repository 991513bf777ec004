/*
 * Robolectric tests of the home screen's reward features: the piggy bank, the streak packet, the
 * online-time report packet, the bubble, and the three CaiRedPacketDialog types. Each test logs in
 * with launchMainAsUser, and home() also closes the sign-in dialog that the first user info opens.
 * Tests then click views, wait for dialogs with awaitShown, and check both the amounts shown and
 * the requests the server recorded by path. The online-report tests drive OnlineReportLoop's
 * delays with runTest virtual time, while waitUntil runs the real main looper so server replies
 * land.
 */
package com.solmenix.jdtkwzniu

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ads.LocalStore
import app.ads.UserManager
import com.airbnb.lottie.LottieAnimationView
import com.solmenix.jdtkwzniu.net.bean.PiggyBankBean
import com.solmenix.jdtkwzniu.weight.dialog.CaiRedPacketDialog
import com.solmenix.jdtkwzniu.weight.dialog.CongratulateGitDialog
import com.solmenix.jdtkwzniu.weight.dialog.PiggyBankDialog
import com.solmenix.jdtkwzniu.weight.dialog.SignInDialog
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class RedPacketTest : BackendTest() {
    /** MainActivity of the logged-in user, past the sign-in dialog its first user info opens. */
    private fun home() = launchMainAsUser().also { awaitShown<SignInDialog>().dismiss() }

    /** The rewarded video stand-in played (its close is recorded). */
    private fun played() = server.requests.any { it.path == "Ad/adRecord" && it.params["ad_type"] == "jili" }

    /**
     * Counts this test's requests to path. BackendTest starts a new server before each test, so
     * counts begin at zero.
     */
    private fun count(path: String) = server.requests.count { it.path == path }

    /**
     * For types 1 and 2, awaitShown blocks until the congratulation is the latest showing dialog.
     * That covers any video and the reward reply.
     */
    private fun claim(packet: CaiRedPacketDialog): CongratulateGitDialog {
        packet.findViewById<View>(R.id.caiView).performClick()
        return awaitShown()
    }

    private fun money(dialog: CongratulateGitDialog) = dialog.findViewById<TextView>(R.id.moneyTv).text.toString()

    @Test
    fun piggyBankIconShowsTotalAndClaims() {
        // The data must change before launch, so the default server is replaced by one whose user
        // has 3260 red_coupons. The default reset also clears UserManager and AdConfigHolder
        // again.
        server.stop()
        server = startBackend(editedData { it.getAsJsonObject("user").addProperty("red_coupons", "3260") })
        LocalStore(RuntimeEnvironment.getApplication()).putBoolean("is_not_first_to_main", true)
        val main = launchMainAsUser()
        // Over 3000 the first user info shows the icon and the bank, then the sign-in.
        awaitShown<PiggyBankDialog>().findViewById<View>(R.id.closeImg).performClick()
        awaitShown<SignInDialog>().dismiss()

        val icon = main.findViewById<View>(R.id.cqgImg)
        assertEquals(View.VISIBLE, icon.visibility)
        icon.performClick()
        val bank = awaitShown<PiggyBankDialog>()
        // The bank reads 1260, not the user's 3260 coupons.
        assertEquals("1260", bank.findViewById<TextView>(R.id.moneyTv).text.toString())
        // Opening the bank stores today's date under show_piggy_bank_day, formatted yyyy-MM-dd.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()),
            LocalStore(main).getString("show_piggy_bank_day"))
        bank.findViewById<View>(R.id.okTv).performClick()
        val congrats = awaitShown<CongratulateGitDialog>()
        assertEquals("1260", money(congrats))
        // A single okTv click sends exactly one getMoney request.
        assertEquals(1, count("Piggybank/getMoney"))
        congrats.dismissAndIdle()
        // Closing the congratulation refreshes user info: the second userInfo request after the
        // launch's first.
        waitUntil { count("User/userInfo") == 2 }
    }

    @Test
    fun piggyBankOfTypeZeroOnlyShowsTomorrow() {
        val main = home()
        var closed = false
        // The trailing claim callback throws, so any claim attempt fails the test. Only the third
        // argument, the close callback, sets closed.
        val bank = PiggyBankDialog(main, PiggyBankBean(0, "800"), { closed = true }) { throw AssertionError() }
        bank.show()
        assertEquals("今日累计", bank.findViewById<TextView>(R.id.ljTitleTv).text.toString())
        assertEquals("明日可领", bank.findViewById<TextView>(R.id.okTv).text.toString())
        // In type 0 okTv only reads 明日可领: the dialog stays open and no getMoney request is sent.
        bank.findViewById<View>(R.id.okTv).performClick()
        assertTrue(bank.isShowing)
        bank.findViewById<View>(R.id.closeImg).performClick()
        waitUntil { closed }
        assertEquals(0, count("Piggybank/getMoney"))
    }

    @Test
    fun streakPacketPaysAfterVideo() {
        val main = home()
        val packet = main.findViewById<LottieAnimationView>(R.id.ktxLotView)
        val num = main.findViewById<TextView>(R.id.ktxNumTv)
        val glow = main.findViewById<View>(R.id.ssLotView)
        // Before the claim the glow is visible and the count reads 1. After it, both are hidden.
        assertEquals(View.VISIBLE, glow.visibility)
        assertEquals("1", num.text.toString())
        packet.performClick()
        val dialog = awaitShown<CaiRedPacketDialog>()
        // The streak packet opens as type 2.
        assertEquals(2, dialog.type)
        val congrats = claim(dialog)
        assertEquals("288", money(congrats))
        assertTrue(played())
        congrats.dismissAndIdle()
        assertEquals(View.GONE, glow.visibility)
        assertEquals(View.GONE, num.visibility)
        waitUntil { count("User/userInfo") == 2 }
    }

    @Test
    fun onlineReportShowsPacketThatPays() {
        val main = home()
        val icon = main.findViewById<View>(R.id.onLineImg)
        runTest(timeout = 60.seconds) {
            // The loop runs in the runTest scope, so its delays follow advanceTimeBy rather than
            // the wall clock.
            val loop = launch { OnlineReportLoop(main)(this) }
            // 180_001 ms passes the first 180 s period by one millisecond, so exactly one report
            // is due.
            advanceTimeBy(180_001)
            waitUntil { icon.visibility == View.VISIBLE }
            loop.cancel()
        }
        // single() also proves only one report was sent, and that it carried timeLong 180.
        assertEquals("180", server.requests.single { it.path == "user/timeLongReport" }.params["timeLong"])
        val shown = awaitShown<CaiRedPacketDialog>()
        assertEquals(1, shown.type)
        // Closed without a claim, the packet stays reachable: the icon stays visible and reopens a
        // type 1 packet.
        shown.dismissAndIdle()

        icon.performClick()
        val congrats = claim(awaitShown<CaiRedPacketDialog>().also { assertEquals(1, it.type) })
        assertEquals("66", money(congrats))
        assertEquals(1, count("Redpackage/onlineRedReward"))
        congrats.dismissAndIdle()
        // The icon hides only after the reward is claimed.
        assertEquals(View.GONE, icon.visibility)
    }

    @Test
    fun onlineReportRunsEveryThreeMinutesWhileLoggedIn() {
        val main = home()
        runTest(timeout = 60.seconds) {
            val loop = launch { OnlineReportLoop(main)(this) }
            // 179_999 ms is one short of the first period, so nothing has been reported.
            advanceTimeBy(179_999)
            assertEquals(0, count("user/timeLongReport"))
            // The virtual clock is now at 360_001 ms, past the second period, so two reports are
            // expected.
            advanceTimeBy(180_002)
            waitUntil { count("user/timeLongReport") == 2 }
            UserManager.setLoggedIn(false)
            // Once logged out, the next period ends the loop instead of reporting. The job
            // completes and the count stays at 2.
            advanceTimeBy(180_000)
            assertTrue(loop.isCompleted)
        }
        assertEquals(2, count("user/timeLongReport"))
    }

    @Test
    fun bubbleTapPaysAfterVideoAndHidesForFiveSeconds() {
        val main = home()
        val ball = main.findViewById<View>(R.id.ballView)
        ball.performClick()
        val congrats = awaitShown<CongratulateGitDialog>()
        assertEquals("50", money(congrats))
        assertTrue(played())
        // Idling runs animation frames, which move the clock on: time from the claim itself, and
        // hold frames to the clock, so a late user-info reply's money animation can't run it on.
        ShadowChoreographer.setPaused(true)
        val claimed = SystemClock.uptimeMillis()
        congrats.dismissAndIdle()
        assertEquals(View.GONE, ball.visibility)
        // Moves the clock to 4900 ms after the claim, where the ball is still hidden. The next 200
        // ms reach 5100 ms and it is back, bracketing the five seconds.
        passTime(claimed + 4900 - SystemClock.uptimeMillis())
        assertEquals(View.GONE, ball.visibility)
        passTime(200)
        assertEquals(View.VISIBLE, ball.visibility)
    }

    @Test
    fun redPacketTypesPickTitleAndReward() {
        val main = home()
        val got = mutableListOf<Pair<Int, String?>>()
        val titles = listOf(R.mipmap.ic_rwhb_txt, R.mipmap.ic_zxhb_txt, R.mipmap.ic_dthb_txt)
        for (type in 0..2) {
            // The callback collects each (number, string) answer in the order the types are
            // claimed.
            val packet = CaiRedPacketDialog(main, type) { n, s -> got += n to s }.apply { show() }
            // Each type shows its own title image: index 0, 1 or 2 of titles.
            assertEquals(titles[type], shadowOf(packet.findViewById<ImageView>(R.id.topImg).drawable).createdFromResId)
            // Type 0 answers straight from the click. Types 1 and 2 need claim so their reward
            // reply arrives first.
            if (type == 0) packet.findViewById<View>(R.id.caiView).performClick() else claim(packet).dismissAndIdle()
        }
        // Type 0 answers at once, without a request; 1 and 2 after their reward request.
        assertEquals(listOf(0 to null, 0 to "1260", 0 to "1260"), got)
        // Type 1 claims through onlineRedReward and type 2 through dtredReward, one request each.
        assertEquals(1, count("Redpackage/onlineRedReward"))
        assertEquals(1, count("Redpackage/dtredReward"))
    }
}
