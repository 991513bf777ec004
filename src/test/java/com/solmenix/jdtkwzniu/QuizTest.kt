/*
 * Tests MainActivity's quiz: questions and hints, right and wrong answers with their dialogs,
 * hearts and their countdown, money and streak labels, the video rewards and the double back press
 * to exit. start() lets the launch page fetch the config, saves user 10086, builds MainActivity
 * and waits for the first question; tearDown undoes this in reverse. Two clocks are in play. With
 * the Choreographer paused, frame-driven countdowns move only through idle(), which steps looper
 * time 16 ms at a time, while the option list's tap guard reads wall time and needs a real sleep.
 */
package com.solmenix.jdtkwzniu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdConfigHolder
import app.ads.UserManager
import backend.StandInServer
import com.google.gson.JsonObject
import com.solmenix.jdtkwzniu.net.bean.LoginBean
import com.solmenix.jdtkwzniu.net.bean.UserInfo
import com.solmenix.jdtkwzniu.weight.dialog.AnswerErrorDialog
import com.solmenix.jdtkwzniu.weight.dialog.CorrectFourDialog
import com.solmenix.jdtkwzniu.weight.dialog.TaskCompleteDialog
import com.solmenix.jdtkwzniu.weight.view.IdiomView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone tall enough for all four options
class QuizTest {
    private lateinit var server: StandInServer
    private var main: ActivityController<MainActivity>? = null
    private val looper get() = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() {
        if (UserManager.isLogin()) UserManager.clear()
        looper.idle()
        main?.pause()?.stop()
        server.stop()
    }

    /** Config fetched by the launch page, user 10086 logged in, MainActivity showing its first question. */
    private fun start(edit: (JsonObject) -> Unit = {}): MainActivity {
        // edit changes the server data before the launch; tests use it to set hearts, streaks and
        // question lists.
        server = startBackend(editedData(edit))
        // Frames run only as the test advances the clock, so countdowns follow idle(ms) alone.
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(StartPageActivity::class.java, Intent(Intent.ACTION_MAIN)
            .setClassName(app, StartPageActivity::class.java.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup()
        waitUntil { AdConfigHolder.result != null }
        // Saved directly, so no login dialog or login request is involved.
        UserManager.saveUserInfo(LoginBean(UserInfo("", "10086", "x")))
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        return main!!.get().also { a ->
            waitUntil { a.text(R.id.ccyDesTv).isNotEmpty() && a.text(R.id.ljddNumTv).isNotEmpty() }
            // One frame lays out the option list.
            idle(20)
        }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.tapOption(index: Int) {
        Thread.sleep(500) // the option list drops a tap within 500 ms (wall clock) of the last one
        idle(20) // a frame lays the options out
        // The holder is null unless the row is laid out, which is why the screen qualifier leaves
        // room for all four options.
        findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    /** Advances the clock by [ms] a frame (16 ms) at a time: each step lets one frame run. */
    private fun idle(ms: Long) {
        // Example: idle(50) steps 16, 16, 16 and then 2 ms, for t at 0, 16, 32 and 48.
        for (t in 0 until ms step 16) looper.idleFor(Duration.ofMillis(minOf(16, ms - t)))
    }

    @Test
    fun quizShowsTheQuestionHintsAfterFiveSecondsAndFetchesANewListPastTheEnd() {
        // Only the first two questions are kept, so two answers reach the end of the list.
        val a = start { it.add("questions", it.getAsJsonArray("questions").let { q -> com.google.gson.JsonArray().apply { add(q[0]); add(q[1]) } }) }
        assertEquals("心思专一，没有别的念头", a.text(R.id.ccyDesTv))
        // The tiles are private and read by reflection; the fourth tile is empty.
        val tiles = IdiomView::class.java.getDeclaredField("list").apply { isAccessible = true }
        assertEquals(listOf("一", "心", "一", ""), tiles.get(a.findViewById(R.id.idiomView)))
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("意", "义", "忆", "亿"), (0 until 4).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.contentTv).text.toString() })
        val tip = a.findViewById<View>(R.id.tipLotView)
        // 4900 ms is just short of the 5 s hint, and 200 ms more is just past it.
        idle(4900)
        assertEquals(View.GONE, tip.visibility)
        idle(200)
        assertEquals(View.VISIBLE, tip.visibility)

        // Two wrong answers, each continued after the 3 s countdown, pass the end of the list.
        val before = server.requests.size
        repeat(2) {
            a.tapOption(3)
            waitUntil { latestDialog() is AnswerErrorDialog && latestDialog()!!.isShowing }
            // 3050 ms passes the 3 s countdown with a little to spare.
            idle(3050)
            latestDialog()!!.findViewById<View>(R.id.continueTv).performClick()
        }
        // Only requests made after the answers count, so the fetch made at start is excluded.
        waitUntil { server.requests.drop(before).any { it.path == "Subject/getSubject" && it.params["uid"] == "10086" } }
        // After the refetch the index is back at 0 and the first question shows again.
        waitUntil { a.curAnswerIndex == 0 && a.text(R.id.ccyDesTv) == "心思专一，没有别的念头" }
    }

    @Test
    fun rightAnswerShowsTheRewardAndContinueWorksAfterThreeSeconds() {
        val a = start()
        a.tapOption(0)
        waitUntil { a.correctDialog.isShowing }
        val sent = server.requests.last { it.path == "Subject/answerSubject" }.params
        // The answer request carries the uid, the question id and the answer value.
        assertEquals(listOf("10086", "101", "1"), listOf(sent["uid"], sent["id"], sent["answer"]))
        assertEquals("88", a.correctDialog.findViewById<TextView>(R.id.numTv).text.toString())
        val continueTv = a.correctDialog.findViewById<TextView>(R.id.continueTv)
        // The countdown starts at 3s, and the tap on the next line comes during it.
        assertEquals("3s", continueTv.text.toString())
        continueTv.performClick()
        idle(2000)
        assertEquals("1s", continueTv.text.toString())
        // At 2 s the label reads 1s, and the earlier tap has not closed the dialog.
        assertTrue(a.correctDialog.isShowing)
        idle(1050)
        // Past 3 s, the label turns into the continue text.
        assertEquals("领奖，继续答题", continueTv.text.toString())
        continueTv.performClick()
        assertFalse(a.correctDialog.isShowing)
        // Continue moves to the second question.
        assertEquals("比喻在关键处用几句话点明实质，使内容更加生动有力", a.text(R.id.ccyDesTv))
        // Logging out within the money count's start delay leaves the money at zero.
        UserManager.clear()
        looper.idle()
        // Looper time past the money count's start delay, so a count that still ran would show
        // here.
        idle(1600)
        assertEquals("0.00元", a.text(R.id.moneyTv))
    }

    private fun MainActivity.heartAlphas() = findViewById<LinearLayout>(R.id.heartLin).let { h -> (0 until h.childCount).map { h.getChildAt(it).alpha } }

    @Test
    fun userPanelShowsMoneyStreakProgressHeartsCountdownAndPiggyBankPast3000() {
        val a = start {
            it.getAsJsonObject("user").apply {
                addProperty("hp", 3); addProperty("needTime", 4000)
                addProperty("accumulateTrue", 12); addProperty("continuityTrue", 3)
            }
        }
        assertEquals("0.5元", a.text(R.id.moneyTv))
        val streak = a.findViewById<TextView>(R.id.ljddNumTv).text as Spanned
        assertEquals("累计答对12题，连续答对3题", streak.toString())
        assertEquals(listOf("12", "3"), streak.getSpans(0, streak.length, ForegroundColorSpan::class.java)
            .map { streak.substring(streak.getSpanStart(it), streak.getSpanEnd(it)) })
        assertEquals("继续答对4题，", a.text(R.id.ddtTv))
        // hp 3 dims the last two of the five hearts to alpha 0.2.
        assertEquals(listOf(1f, 1f, 1f, 0.2f, 0.2f), a.heartAlphas())
        // Minutes are not wrapped at an hour (the server counts the 4000 s, 66:40, from its start).
        assertTrue(a.text(R.id.spiritTimeTv), a.text(R.id.spiritTimeTv).matches(Regex("6[56]:\\d\\d后体力 \\+1")))
        // Below 3000 coupons, the piggy bank image stays hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.cqgImg).visibility)
        // With 5 or more right answers no hint shows.
        idle(5000)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tipLotView).visibility)

        // A right answer: 2960 + 88 coupons pass 3000.
        a.tapOption(0)
        waitUntil { a.correctDialog.isShowing }
        // 3050 ms ends the 3 s countdown, so continue works.
        idle(3050)
        a.correctDialog.findViewById<View>(R.id.continueTv).performClick()
        // Looper time for the money label to update.
        idle(1600)
        assertEquals("0.51元", a.text(R.id.moneyTv))
        assertEquals("累计答对13题，连续答对4题", a.text(R.id.ljddNumTv))
        // One more right answer in a row turns 4 to go into 3.
        assertEquals("继续答对3题，", a.text(R.id.ddtTv))
        val bar = a.findViewById<ProgressBar>(R.id.progressBar)
        assertEquals(listOf(400, 100), listOf(bar.max, bar.progress))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cqgImg).visibility)
        // Passing 3000 also sends a Piggybank/cumulative request.
        waitUntil { server.requests.any { it.path == "Piggybank/cumulative" } }
    }

    @Test
    fun videoAfterARightAnswerReportsLookVideoDoubleAndTheNextDialogCountsDownAfresh() {
        val a = start()
        a.tapOption(0)
        waitUntil { a.correctDialog.isShowing }
        a.correctDialog.findViewById<View>(R.id.videoTv).performClick()
        waitUntil { a.lookVideoDialog.isShowing }
        assertFalse(a.correctDialog.isShowing)
        // The doubling request sent for the video carries type 1.
        assertEquals("1", server.requests.last { it.path == "Subject/lookVideoDouble" }.params["type"])
        assertEquals("88", a.lookVideoDialog.findViewById<TextView>(R.id.moneyTv).text.toString())
        idle(1000)
        a.lookVideoDialog.findViewById<View>(R.id.okTv).performClick()
        idle(20)
        // The ok tap moves to the second question.
        assertEquals("比喻在关键处用几句话点明实质，使内容更加生动有力", a.text(R.id.ccyDesTv))

        // 2 s into the next dialog the first one's 3 s are over, but not its own.
        a.tapOption(1)
        waitUntil { a.correctDialog.isShowing }
        idle(2000)
        a.correctDialog.findViewById<View>(R.id.continueTv).performClick()
        assertTrue(a.correctDialog.isShowing)
        // 2 s into this dialog its label reads 1s, so its countdown restarted with the dialog.
        assertEquals("1s", a.correctDialog.findViewById<TextView>(R.id.continueTv).text.toString())
    }

    @Test
    fun wrongAnswerShowsTheErrorDialogAndTheHeartCountdownThenContinues() {
        val a = start()
        a.tapOption(1)
        waitUntil { latestDialog() is AnswerErrorDialog }
        val dialog = latestDialog()!!
        val tip = dialog.findViewById<TextView>(R.id.numberTv).text as Spanned
        assertEquals("继续答对4题就能领取红包", tip.toString())
        // The single colour span starts at index 4.
        assertEquals(4, tip.getSpanStart(tip.getSpans(0, tip.length, ForegroundColorSpan::class.java).single()))
        idle(20) // a frame lets the countdown tick
        assertEquals("09:59后体力 +1", a.text(R.id.spiritTimeTv))
        idle(3050)
        // 3050 ms of frames take three seconds off the countdown.
        assertEquals("09:56后体力 +1", a.text(R.id.spiritTimeTv))
        dialog.findViewById<View>(R.id.continueTv).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("比喻在关键处用几句话点明实质，使内容更加生动有力", a.text(R.id.ccyDesTv))
        // Four full hearts remain after the wrong answer.
        assertEquals(listOf(1f, 1f, 1f, 1f, 0.2f), a.heartAlphas())
    }

    @Test
    fun noHeartsShowsHypostheniaWhoseVideoRestoresTheHearts() {
        val a = start { it.getAsJsonObject("user").addProperty("hp", 0) }
        // hp 0 dims all five hearts.
        assertEquals(List(5) { 0.2f }, a.heartAlphas())
        a.tapOption(0)
        // Answering with no hearts opens hypostheniaDialog instead.
        waitUntil { a.hypostheniaDialog.isShowing }
        a.hypostheniaDialog.findViewById<View>(R.id.lookVideoTv).performClick()
        waitUntil { a.heartAlphas() == List(5) { 1f } }
        assertFalse(a.hypostheniaDialog.isShowing)
        // single() proves there is exactly one restore request, with type 1.
        assertEquals("1", server.requests.single { it.path == "User/hpRestore" }.params["type"])
        // With the hearts full, the countdown hides.
        assertEquals(View.GONE, a.findViewById<View>(R.id.spiritTimeTv).visibility)
    }

    @Test
    fun fourthRightAnswerGoesThroughTheFourRightRewardAndTheFifthOffersTheTaskDialog() {
        // accumulateTrue 3 makes the next right answer the fourth.
        val a = start { it.getAsJsonObject("user").addProperty("accumulateTrue", 3) }
        a.tapOption(0)
        waitUntil { a.correctDialog.isShowing }
        idle(3050)
        a.correctDialog.findViewById<View>(R.id.continueTv).performClick()
        waitUntil { latestDialog() is CorrectFourDialog }
        // The question stays while CorrectFourDialog shows; it moves on only after that dialog's
        // video.
        assertEquals("心思专一，没有别的念头", a.text(R.id.ccyDesTv))
        latestDialog()!!.findViewById<View>(R.id.kaiImg).performClick()
        waitUntil { a.lookVideoDialog.isShowing }
        assertEquals("1", server.requests.last { it.path == "Subject/lookVideoDouble" }.params["type"])
        idle(1000)
        a.lookVideoDialog.findViewById<View>(R.id.okTv).performClick()
        idle(20)
        assertEquals("比喻在关键处用几句话点明实质，使内容更加生动有力", a.text(R.id.ccyDesTv))

        a.tapOption(1)
        waitUntil { a.correctDialog.isShowing }
        idle(3050)
        a.correctDialog.findViewById<View>(R.id.continueTv).performClick()
        // The fifth right answer shows TaskCompleteDialog on continue, with the third question
        // already in place.
        assertTrue(latestDialog() is TaskCompleteDialog && latestDialog()!!.isShowing)
        assertEquals("比喻死守狭隘经验，不知变通，或妄想不劳而获", a.text(R.id.ccyDesTv))
    }

    @Test
    fun failedLookVideoDoubleStillOffersTheRewardAndMovesOn() {
        val a = start()
        a.tapOption(0)
        waitUntil { a.correctDialog.isShowing }
        // Stopping the server makes lookVideoDouble fail.
        server.stop()
        a.correctDialog.findViewById<View>(R.id.videoTv).performClick()
        waitUntil { a.lookVideoDialog.isShowing }
        // The dialog still shows the 88 from the right answer.
        assertEquals("88", a.lookVideoDialog.findViewById<TextView>(R.id.moneyTv).text.toString())
        idle(1000)
        a.lookVideoDialog.findViewById<View>(R.id.okTv).performClick()
        idle(20)
        assertEquals("比喻在关键处用几句话点明实质，使内容更加生动有力", a.text(R.id.ccyDesTv))
    }

    @Test
    fun hintBelongsToTheShownQuestionAndPointsAtItsAnswer() {
        val a = start()
        // Continued at 3 s: the first question's hint, due at 5 s, is dropped with it.
        a.tapOption(1)
        waitUntil { latestDialog() is AnswerErrorDialog }
        idle(3050)
        latestDialog()!!.findViewById<View>(R.id.continueTv).performClick()
        val tip = a.findViewById<View>(R.id.tipLotView)
        idle(4900)
        assertEquals(View.GONE, tip.visibility)
        idle(200)
        assertEquals(View.VISIBLE, tip.visibility)
        // The second question's answer is its second option of four.
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // A zero height would let the next check pass with nothing laid out.
        assertTrue(rv.height > 0)
        // One row is a quarter of the list height; the second option's tip moves down by one row,
        // so with a 400 px list it sits at 100.
        assertEquals(rv.height / 4f, tip.translationY, 0.01f)
    }

    @Test
    fun backTwiceWithinOneAndAHalfSecondsFinishesTheHome() {
        val a = start()
        a.onBackPressed()
        assertEquals("双击退出应用", ShadowToast.getTextOfLatestToast())
        // 1600 ms is past the 1.5 s window, so this press starts over and shows the toast again.
        Thread.sleep(1600)
        a.onBackPressed()
        // Two toasts: one for each press outside the window.
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        // The third press falls within the window of the second.
        assertTrue(a.isFinishing)
    }
}
