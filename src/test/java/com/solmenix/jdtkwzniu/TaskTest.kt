/*
 * Tests TaskActivity's two task lists, daily on page 0 and answer on page 1 of its ViewPager, and
 * TaskItemAdapter's button text, against the server's task data. Each test starts logged in with
 * the ad config held. list finds a page's fragment by the tag FragmentPagerAdapter gives its
 * pages. claim taps a row's button, checks the reward in the congratulation, closes it, and waits
 * for the row to read 已领取. After each claim the counters on the task screen and MainActivity's
 * taskNumTv are checked to drop.
 */
package com.solmenix.jdtkwzniu

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.LocalStore
import com.jallelin.common.ccc.net.BaseBean
import com.jallelin.common.ccc.weight.view.MTabLayout
import com.solmenix.jdtkwzniu.net.bean.TaskItemBean
import com.solmenix.jdtkwzniu.ui.activity.TaskActivity
import com.solmenix.jdtkwzniu.ui.adapter.TaskItemAdapter
import com.solmenix.jdtkwzniu.weight.dialog.CongratulateGitDialog
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskTest : BackendTest() {
    @Before
    fun logIn() = logInWithAdConfig()

    private fun paths() = server.requests.map { it.path }

    /**
     * The tag is android:switcher:<pager id>:<position>. The page must already exist, or !! fails;
     * page 1 exists only after its tab is selected.
     */
    private fun list(task: TaskActivity, page: Int): RecyclerView =
        task.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$page")!!
            .requireView().findViewById(R.id.recyclerView)

    /**
     * Only rows that are laid out have a view holder; any other position fails at !!.
     */
    private fun button(list: RecyclerView, position: Int): TextView =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.textView)

    /** Claims the row's task, closes the congratulation and waits for the row to read 已领取. */
    private fun claim(list: RecyclerView, position: Int, reward: String) {
        button(list, position).performClick()
        waitUntil { lastShown<CongratulateGitDialog>() != null }
        val dialog = lastShown<CongratulateGitDialog>()!!
        assertEquals(reward, dialog.textOf(R.id.moneyTv))
        dialog.tap(R.id.okTv)
        waitUntil { button(list, position).text.toString() == "已领取" }
    }

    @Test
    fun taskGuideSkipsAMissingStepCountAndAnUnlistableFolder() {
        // An empty BaseBean, with no step count, must show no dialog.
        GuideStepHandler(Robolectric.buildActivity(MainActivity::class.java).get()).invoke(BaseBean())
        assertNull(latestDialog())
        // listApkFiles gives an empty list, not an error, when its folder can't be listed.
        assertEquals(emptyList<Any>(), LocalStore(RuntimeEnvironment.getApplication()).listApkFiles())
    }

    @Test
    fun tasksShowTheirCountsAndAClaimedTaskReadsClaimed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.taskImg)
        val task = openStarted<TaskActivity>(main)
        val daily = list(task, 0)
        // The daily list has four rows and two unclaimed daily rewards.
        waitUntil { daily.childCount == 4 && task.textOf(R.id.dayRedTv) == "2" }
        assertEquals("1", task.textOf(R.id.dtRedTv))
        assertEquals("3", main.textOf(R.id.taskNumTv))
        // Opening the task screen never requests Tasksubject/taskData.
        assertFalse("Tasksubject/taskData" in paths())

        // d2 needs no video, s1 needs one.
        val adRecords = paths().count { it == "Ad/adRecord" }
        claim(daily, 1, "200")
        assertEquals("d2", server.param("Everydaytask/complete", "taskId"))
        // Claiming d2 drops the daily counter from 2 to 1.
        waitUntil { task.textOf(R.id.dayRedTv) == "1" }

        task.findViewById<MTabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val answer = list(task, 1)
        waitUntil { answer.childCount == 3 }
        claim(answer, 0, "300")
        waitUntil { paths().count { it == "Ad/adRecord" } == adRecords + 1 }
        // After the answer claim its counter hides, and the home count drops from 3 to 1.
        waitUntil { task.findViewById<View>(R.id.dtRedTv).visibility == View.GONE && main.textOf(R.id.taskNumTv) == "1" }
    }

    @Test
    fun aTimedDailyTaskIsClaimedOnlyAfterItsCountdownAndUnfinishedOnesNever() {
        server.stop()
        // The first daily task gets a 3 s countdown. reset = false keeps the login and ad config
        // set up by @Before.
        server = startBackend(editedData { it.getAsJsonArray("dailyTasks")[0].asJsonObject.addProperty("downTime", 3) }, reset = false)
        val daily = list(Robolectric.buildActivity(TaskActivity::class.java).setup().get(), 0)
        waitUntil { daily.childCount == 4 }
        // One second into the countdown the button reads 2s or 1s, depending on where the ticks
        // fall.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(button(daily, 0).text.matches(Regex("[12]s")))
        button(daily, 0).performClick()
        Thread.sleep(600)
        button(daily, 2).performClick()
        Thread.sleep(300)
        // Taps during the countdown, and on the unfinished row 2, send no complete request. The
        // real sleeps give any request time to reach the server.
        assertFalse("Everydaytask/complete" in paths())

        // Three more seconds end the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("领取奖励", button(daily, 0).text.toString())
        Thread.sleep(600)
        claim(daily, 0, "120")
        // Only d1 was completed, and only once.
        assertEquals(listOf("d1"), server.requests.filter { it.path == "Everydaytask/complete" }.map { it.params["taskId"] })
    }

    @Test
    fun taskButtonStates() {
        val parent = RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context) }
        fun shown(index: Int, downTime: Long, status: Int, type: Int): String {
            // Each call binds one bean with progress 3 of 10 at the given list index and
            // countdown.
            val adapter = TaskItemAdapter().also { it.index = index; it.downTime = downTime }
            parent.adapter = adapter
            adapter.setList(listOf(TaskItemBean("t", "任务", 3, 10, status, type, 0, 0)))
            val holder = adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, 0) }
            assertEquals("(3/10)", holder.getView<TextView>(R.id.progressTv).text.toString())
            return holder.getView<TextView>(R.id.textView).text.toString()
        }
        // Status 1 reads 领取奖励 even with a countdown, and status 2 reads 已领取. With status 0, index
        // 0 and type 0 show the countdown (5s) or 领取奖励. Type 1, or the same bean at index 1, reads
        // 未完成.
        assertEquals(listOf("领取奖励", "已领取", "5s", "领取奖励", "未完成", "未完成"), listOf(
            shown(0, 5, 1, 0), shown(0, 0, 2, 1), shown(0, 5, 0, 0), shown(0, 0, 0, 0), shown(0, 0, 0, 1), shown(1, 0, 0, 0)))
    }
}
