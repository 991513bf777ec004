/*
 * Tests the sign-in dialog, both as the first user info opens it after launchMainAsUser and as
 * built directly from SignInListBean lists. The ok button acts only once the background Lottie
 * animation is half played. halfPlayed therefore moves the looper clock in 50 ms steps until
 * progress reaches 0.5. A video watched to the end then sends Signin/signIn with the current day's
 * id and shows the reward. A skipped video closes the dialog with no request. Cells are read from
 * rows lin1 and lin2 in order, so their list indices match the day list.
 */
package com.solmenix.jdtkwzniu

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.esigame.common.YolooGamingSDKBridge
import com.solmenix.jdtkwzniu.net.bean.SignInListBean
import com.solmenix.jdtkwzniu.weight.dialog.CongratulateGitDialog
import com.solmenix.jdtkwzniu.weight.dialog.SignInDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest : BackendTest() {
    /** The rewarded video stand-in played (its close is recorded). */
    private fun played() = server.requests.any { it.path == "Ad/adRecord" && it.params["ad_type"] == "jili" }

    /**
     * Children of lin1 come first, then lin2's, giving the cells in display order.
     */
    private fun cells(dialog: SignInDialog) = listOf(R.id.lin1, R.id.lin2)
        .flatMap { id -> dialog.findViewById<LinearLayout>(id).let { row -> List(row.childCount) { row.getChildAt(it) } } }

    private fun halfPlayed(dialog: SignInDialog) =
        waitUntil { passTime(50); dialog.findViewById<LottieAnimationView>(R.id.bgLottieView).progress >= 0.5f }

    @Test
    fun signInFromFirstUserInfoAndButton() {
        val main = launchMainAsUser()
        val dot = main.findViewById<View>(R.id.signNumTv)
        // The first user info (showSign 1, dayIsSign 0) lights the dot and opens the dialog.
        val first = awaitShown<SignInDialog>()
        assertEquals(View.VISIBLE, dot.visibility)
        halfPlayed(first)
        first.findViewById<View>(R.id.closeView).performClick()

        main.findViewById<View>(R.id.signImg).performClick()
        val dialog = awaitShown<SignInDialog>()
        val pulsing = cells(dialog).map { it.findViewById<View>(R.id.lotView).visibility == View.VISIBLE }
        // Only the third of the seven cells pulses, the day sent later as signId 3.
        assertEquals(listOf(false, false, true, false, false, false, false), pulsing)
        halfPlayed(dialog)
        dialog.findViewById<View>(R.id.okTv).performClick()

        val congrats = awaitShown<CongratulateGitDialog>()
        assertEquals("388", congrats.findViewById<TextView>(R.id.moneyTv).text.toString())
        assertTrue(played())
        assertEquals("3", server.requests.last { it.path == "Signin/signIn" }.params["signId"])
        // Closing the congratulation triggers a second userInfo request, which turns the dot off.
        congrats.dismiss()
        waitUntil { server.requests.count { it.path == "User/userInfo" } == 2 }
        assertEquals(View.GONE, dot.visibility)

        // Signed today: the next dialog shows so. (Over 3000 coupons the refresh also opens the piggy bank.)
        passTime(500)
        main.findViewById<View>(R.id.signImg).performClick()
        var again: Dialog? = null
        // awaitShown can't be used here: the refresh may open other dialogs on top, and the old
        // dialog must not match. So the newest shown SignInDialog that is not dialog is captured.
        waitUntil { ShadowDialog.getShownDialogs().lastOrNull { it is SignInDialog }?.takeIf { it !== dialog }?.also { again = it } != null }
        assertEquals("已签到", again!!.findViewById<TextView>(R.id.okTv).text.toString())
    }

    @Test
    fun cellsFollowTheirCodesAndTheLastOpenDayIsSigned() {
        val main = launchMainAsUser()
        awaitShown<SignInDialog>().dismiss()
        // Entry i gets id "i" and the given code. The null at index 4 leaves that entry out.
        val days = listOf(1, 3, 0, 2, null, 0).mapIndexed { i, code -> code?.let { SignInListBean("$i", "d$i", it) } }
        val dialog = SignInDialog(main, days) {}.apply { show() }
        val cells = cells(dialog)
        // Six entries, one of them null, give five cells.
        assertEquals(5, cells.size)
        val icons = cells.map { shadowOf(it.findViewById<ImageView>(R.id.topImg).drawable).createdFromResId }
        val open = R.mipmap.ic_sign_in_red_open
        val shut = R.mipmap.ic_sign_in_red
        // Codes 1 and 3 show the open icon, codes 0 and 2 the closed one.
        assertEquals(listOf(open, open, shut, shut, shut), icons)
        // The current day is entry 5, the last one, whose code is 0.
        assertEquals("5", dialog.curSignData?.id)
        assertEquals("看视频签到", dialog.findViewById<TextView>(R.id.okTv).text.toString())

        // Before the background is half played the button does nothing.
        assertTrue(dialog.findViewById<LottieAnimationView>(R.id.bgLottieView).progress < 0.5f)
        val sdk = YolooGamingSDKBridge.getInstance().adListener
        dialog.findViewById<View>(R.id.okTv).performClick()
        // A click before the half point starts no video: the ad listener is still the same object.
        assertSame(sdk, YolooGamingSDKBridge.getInstance().adListener)
        halfPlayed(dialog)
        // A skipped video signs nothing in: the dialog stays closed.
        YolooGamingSDKBridge.getInstance().watchToEnd = false
        dialog.findViewById<View>(R.id.okTv).performClick()
        YolooGamingSDKBridge.getInstance().watchToEnd = true
        assertFalse(dialog.isShowing)
        // Shown again, the dialog gets 500 ms of clock before the next tap.
        dialog.show()
        passTime(500)
        dialog.findViewById<View>(R.id.okTv).performClick()
        waitUntil { server.requests.any { it.path == "Signin/signIn" } }
        // Only one sign-in was sent, for day 5, so the skipped video sent none.
        assertEquals(listOf("5"), server.requests.filter { it.path == "Signin/signIn" }.map { it.params["signId"] })

        // A list of only codes 1 and 2 has nothing left to sign, so the button reads 已签到.
        val signed = SignInDialog(main, listOf(SignInListBean("1", "d", 1), SignInListBean("2", "d", 2))) {}
        signed.show()
        assertEquals("已签到", signed.findViewById<TextView>(R.id.okTv).text.toString())
    }
}
