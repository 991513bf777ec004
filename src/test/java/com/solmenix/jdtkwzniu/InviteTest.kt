package com.solmenix.jdtkwzniu

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import backend.StandInServer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solmenix.jdtkwzniu.ui.activity.InviteActivity
import com.solmenix.jdtkwzniu.weight.dialog.ContributeDetailDialog
import com.solmenix.jdtkwzniu.weight.dialog.InviteCodeDialog
import com.solmenix.jdtkwzniu.weight.dialog.ShareDialog
import com.umeng.socialize.bean.SHARE_MEDIA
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
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InviteTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startBackend()
        logInWithAdConfig()
    }

    @After
    fun tearDown() = server.stop()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun clipboard() = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    private fun openInvite(): InviteActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.inviteImg).performClick()
        val invite = openStarted(main, InviteActivity::class.java)
        waitUntil { text(invite, R.id.yqmCodeTv) == "我的邀请码：JD8866" }
        return invite
    }

    private fun enterCode(invite: InviteActivity, code: String): InviteCodeDialog {
        invite.findViewById<View>(R.id.yqmTv).performClick()
        val dialog = lastShown<InviteCodeDialog>()!!
        dialog.findViewById<EditText>(R.id.editText).setText(code)
        dialog.findViewById<View>(R.id.okTv).performClick()
        return dialog
    }

    @Test
    fun inviteShowsItsFiguresCopiesBindsSharesAndListsContributions() {
        val invite = openInvite()
        assertEquals(listOf("360", "新增徒弟  1人", "今日贡献  360红包券", "3600", "3"),
            listOf(R.id.hbqTv, R.id.xztdTv, R.id.jrgxTv, R.id.ljsyTv, R.id.ljtdTv).map { text(invite, it) })

        invite.findViewById<View>(R.id.copyTv).performClick()
        assertEquals("JD8866", clipboard().primaryClip!!.getItemAt(0).text.toString())
        assertEquals("邀请码已复制到剪贴板", toast())

        assertEquals(View.VISIBLE, invite.findViewById<View>(R.id.yqmTv).visibility)
        enterCode(invite, "AB12")
        waitUntil { toast() == "绑定成功" && invite.findViewById<View>(R.id.yqmTv).visibility == View.GONE }
        assertEquals("AB12", server.requests.last { it.path == "Apprentice/inputInviteCode" }.params["invite_code"])

        // WeChat and Moments, with the storage permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val shared = ArrayList<Any?>()
        val observer = Observer<Any> { shared.add(it) }
        LiveEventBus.get<Any>("key_bus_share_success").observeForever(observer)
        invite.findViewById<View>(R.id.okTv).performClick()
        waitUntil { lastShown<ShareDialog>() != null }
        val share = lastShown<ShareDialog>()!!
        assertEquals("成语小达人邀请你一起答成语领红包", share.findViewById<TextView>(R.id.desTv).text.toString())
        share.findViewById<View>(R.id.wxTv).performClick()
        share.findViewById<View>(R.id.pyqTv).performClick()
        waitUntil { shared.size == 2 }
        LiveEventBus.get<Any>("key_bus_share_success").removeObserver(observer)
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), shared)
        share.dismiss()

        invite.findViewById<View>(R.id.ckxqTv).performClick()
        waitUntil { lastShown<ContributeDetailDialog>()?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 3 }
        val rows = lastShown<ContributeDetailDialog>()!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("答题小能手", rows.getChildAt(0).findViewById<TextView>(R.id.nicknameTv).text.toString())
    }

    @Test
    fun aCodeUnderFourCharactersIsRefusedAndAFailedBindReopensTheDialog() {
        val invite = openInvite()
        val dialog = enterCode(invite, "AB1")
        assertEquals("请输入正确的邀请码", toast())
        assertTrue(dialog.isShowing)
        Thread.sleep(300)
        assertFalse(server.requests.any { it.path == "Apprentice/inputInviteCode" })

        // With the server gone the bind fails: the dialog comes back with the code still typed.
        server.stop()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        dialog.findViewById<EditText>(R.id.editText).setText("AB12")
        dialog.findViewById<View>(R.id.okTv).performClick()
        assertFalse(dialog.isShowing)
        waitUntil { dialog.isShowing }
        assertEquals("AB12", dialog.findViewById<EditText>(R.id.editText).text.toString())
    }

    @Test
    fun copyWithoutACodeDoesNothing() {
        server.stop()
        server = startBackendOnData { it.replace("\"invite_code\": \"JD8866\", \"showInviteBtn\"", "\"invite_code\": \"\", \"showInviteBtn\"") }
        val invite = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        waitUntil { text(invite, R.id.yqmCodeTv) == "我的邀请码：" }
        invite.findViewById<View>(R.id.copyTv).performClick()
        assertNull(clipboard().primaryClip)
        assertNull(toast())
    }
}
