/*
 * Robolectric tests of the invite screen against the test backend, each starting logged in with an
 * ad config. openInvite() reaches InviteActivity from the invite image on MainActivity and waits
 * until the code label is filled from the server. enterCode() opens the code dialog, types a code
 * and confirms it, returning the dialog for later checks. The tests cover the figures, copying,
 * binding, sharing and the contribution list; a code that is too short and a bind that fails; and
 * copying when the server sends no code.
 */
package com.solmenix.jdtkwzniu

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmenix.jdtkwzniu.ui.activity.InviteActivity
import com.solmenix.jdtkwzniu.weight.dialog.ContributeDetailDialog
import com.solmenix.jdtkwzniu.weight.dialog.InviteCodeDialog
import com.solmenix.jdtkwzniu.weight.dialog.ShareDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InviteTest : BackendTest() {
    @Before
    fun logIn() = logInWithAdConfig()

    /**
     * The latest toast text, or null when none has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun clipboard() = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    private fun openInvite(): InviteActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.inviteImg)
        val invite = openStarted<InviteActivity>(main)
        // Waiting here means later taps act on data that has already loaded.
        waitUntil { invite.textOf(R.id.yqmCodeTv) == "我的邀请码：JD8866" }
        return invite
    }

    private fun enterCode(invite: InviteActivity, code: String): InviteCodeDialog {
        invite.tap(R.id.yqmTv)
        val dialog = lastShown<InviteCodeDialog>()!!
        dialog.findViewById<EditText>(R.id.editText).setText(code)
        dialog.tap(R.id.okTv)
        return dialog
    }

    @Test
    fun inviteShowsItsFiguresCopiesBindsSharesAndListsContributions() {
        val invite = openInvite()
        assertEquals(listOf("360", "新增徒弟  1人", "今日贡献  360红包券", "3600", "3"),
            listOf(R.id.hbqTv, R.id.xztdTv, R.id.jrgxTv, R.id.ljsyTv, R.id.ljtdTv).map { invite.textOf(it) })

        invite.tap(R.id.copyTv)
        // Only the bare code is copied, not the label text around it.
        assertEquals("JD8866", clipboard().primaryClip!!.getItemAt(0).text.toString())
        assertEquals("邀请码已复制到剪贴板", toast())

        assertEquals(View.VISIBLE, invite.findViewById<View>(R.id.yqmTv).visibility)
        enterCode(invite, "AB12")
        // A successful bind both shows a toast and hides the bind entry.
        waitUntil { toast() == "绑定成功" && invite.findViewById<View>(R.id.yqmTv).visibility == View.GONE }
        assertEquals("AB12", server.param("Apprentice/inputInviteCode", "invite_code"))

        // WeChat and Moments, with the storage permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Started before the taps, so it collects every share-success post.
        val shared = busPosts("key_bus_share_success")
        invite.tap(R.id.okTv)
        waitUntil { lastShown<ShareDialog>() != null }
        val share = lastShown<ShareDialog>()!!
        assertEquals("成语小达人邀请你一起答成语领红包", share.textOf(R.id.desTv))
        share.tap(R.id.wxTv)
        share.tap(R.id.pyqTv)
        // One post per tap, in tap order.
        waitUntil { shared.size == 2 }
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), shared)
        share.dismiss()

        invite.tap(R.id.ckxqTv)
        // Rows fill after the dialog shows, so the wait is on the row count.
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
        // Real time for a request to reach the server, so finding none means none was sent.
        Thread.sleep(300)
        assertFalse(server.requests.any { it.path == "Apprentice/inputInviteCode" })

        // With the server gone the bind fails: the dialog comes back with the code still typed.
        server.stop()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        dialog.findViewById<EditText>(R.id.editText).setText("AB12")
        dialog.tap(R.id.okTv)
        // The dialog hides as the bind starts and shows again once the bind fails.
        assertFalse(dialog.isShowing)
        waitUntil { dialog.isShowing }
        assertEquals("AB12", dialog.findViewById<EditText>(R.id.editText).text.toString())
    }

    @Test
    fun copyWithoutACodeDoesNothing() {
        server.stop()
        // The server restarts with an empty invite_code in its invite data.
        server = startBackend(editedData { it.getAsJsonObject("invite").addProperty("invite_code", "") }, reset = false)
        val invite = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        waitUntil { invite.textOf(R.id.yqmCodeTv) == "我的邀请码：" }
        invite.tap(R.id.copyTv)
        // Neither a clip nor a toast appears, so an empty code is not copied.
        assertNull(clipboard().primaryClip)
        assertNull(toast())
    }
}
