package com.solmenix.jdtkwzniu

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.StandInServer
import com.jallelin.common.ccc.weight.view.MTabLayout
import com.solmenix.jdtkwzniu.net.bean.TaskItemBean
import com.solmenix.jdtkwzniu.ui.activity.TaskActivity
import com.solmenix.jdtkwzniu.ui.adapter.TaskItemAdapter
import com.solmenix.jdtkwzniu.weight.dialog.CongratulateGitDialog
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startBackend()
        logInWithAdConfig()
    }

    @After
    fun tearDown() = server.stop()

    private fun paths() = server.requests.map { it.path }

    private fun list(task: TaskActivity, page: Int): RecyclerView =
        task.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$page")!!
            .requireView().findViewById(R.id.recyclerView)

    private fun button(list: RecyclerView, position: Int): TextView =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.textView)

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Claims the row's task, closes the congratulation and waits for the row to read 已领取. */
    private fun claim(list: RecyclerView, position: Int, reward: String) {
        button(list, position).performClick()
        waitUntil { lastShown<CongratulateGitDialog>() != null }
        val dialog = lastShown<CongratulateGitDialog>()!!
        assertEquals(reward, dialog.findViewById<TextView>(R.id.moneyTv).text.toString())
        dialog.findViewById<View>(R.id.okTv).performClick()
        waitUntil { button(list, position).text.toString() == "已领取" }
    }

    @Test
    fun tasksShowTheirCountsAndAClaimedTaskReadsClaimed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.taskImg).performClick()
        val task = openStarted(main, TaskActivity::class.java)
        val daily = list(task, 0)
        waitUntil { daily.childCount == 4 && text(task, R.id.dayRedTv) == "2" }
        assertEquals("1", text(task, R.id.dtRedTv))
        assertEquals("3", text(main, R.id.taskNumTv))
        assertFalse("Tasksubject/taskData" in paths())

        // No video for d2.
        claim(daily, 1, "200")
        assertEquals("d2", server.requests.last { it.path == "Everydaytask/complete" }.params["taskId"])
        waitUntil { text(task, R.id.dayRedTv) == "1" }

        task.findViewById<MTabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val answer = list(task, 1)
        waitUntil { answer.childCount == 3 }
        // s1 needs the video first.
        val adRecords = paths().count { it == "Ad/adRecord" }
        claim(answer, 0, "300")
        assertEquals(adRecords + 1, paths().takeWhile { it != "Tasksubject/complete" }.count { it == "Ad/adRecord" })
        waitUntil { task.findViewById<View>(R.id.dtRedTv).visibility == View.GONE && text(main, R.id.taskNumTv) == "1" }
    }

    @Test
    fun aTimedDailyTaskIsClaimedOnlyAfterItsCountdownAndUnfinishedOnesNever() {
        server.stop()
        server = startBackendOnData { it.replace("\"downTime\": 0, \"reward\": 120", "\"downTime\": 3, \"reward\": 120") }
        val task = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        val daily = list(task, 0)
        waitUntil { daily.childCount == 4 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(button(daily, 0).text.matches(Regex("[12]s")))
        button(daily, 0).performClick()
        Thread.sleep(600)
        button(daily, 2).performClick()
        Thread.sleep(300)
        assertFalse("Everydaytask/complete" in paths())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("领取奖励", button(daily, 0).text.toString())
        Thread.sleep(600)
        claim(daily, 0, "120")
        assertEquals(listOf("d1"), server.requests.filter { it.path == "Everydaytask/complete" }.map { it.params["taskId"] })
    }

    @Test
    fun taskButtonStates() {
        val context = RuntimeEnvironment.getApplication()
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        fun shown(index: Int, downTime: Long, status: Int, type: Int): String {
            val adapter = TaskItemAdapter().also { it.index = index; it.downTime = downTime }
            parent.adapter = adapter
            adapter.setList(listOf(TaskItemBean("t", "任务", 3, 10, status, type, 0, 0)))
            val holder = adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, 0) }
            assertEquals("(3/10)", holder.getView<TextView>(R.id.progressTv).text.toString())
            return holder.getView<TextView>(R.id.textView).text.toString()
        }
        assertEquals("领取奖励", shown(0, 5, 1, 0))
        assertEquals("已领取", shown(0, 0, 2, 1))
        assertEquals("5s", shown(0, 5, 0, 0))
        assertEquals("领取奖励", shown(0, 0, 0, 0))
        assertEquals("未完成", shown(0, 0, 0, 1))
        assertEquals("未完成", shown(1, 0, 0, 0))
    }
}
