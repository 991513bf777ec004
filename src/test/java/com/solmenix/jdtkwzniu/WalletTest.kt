/*
 * Runs Robolectric tests of the wallet screen, its cash-record list and the status words of the
 * record adapter, against the backend set up by BackendTest. Each wallet test builds MainActivity,
 * taps its withdraw entry and waits until the wallet's list shows six rows. It keeps the
 * MainActivity in `main` so the first test can read the home screen after the wallet finishes. The
 * tests check both what the views show and which request parameters reached the server. They move
 * the paused main looper forward by hand wherever the UI waits before updating.
 */
package com.solmenix.jdtkwzniu

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.CashRecordListBean
import com.solmenix.jdtkwzniu.ui.activity.CashRecordActivity
import com.solmenix.jdtkwzniu.ui.activity.MyWalletActivity2
import com.solmenix.jdtkwzniu.ui.adapter.CashRecordAdapter
import com.solmenix.jdtkwzniu.weight.dialog.CongratulateGitDialog
import com.solmenix.jdtkwzniu.weight.dialog.WithdrawalSuccessDialog
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletTest : BackendTest() {
    /**
     * Set by openWallet and read again after the wallet has closed.
     */
    private lateinit var main: MainActivity

    @Before
    fun logIn() = logInWithAdConfig()

    /**
     * Moves Robolectric's main looper forward by the given seconds of fake time, running every
     * posted or delayed task that falls due in that window.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun openWallet(): MyWalletActivity2 {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.txTv)
        // Returns only once six rows are laid out, so the later row lookups find their view
        // holders.
        return openStarted<MyWalletActivity2>(main).also { w -> waitUntil { list(w).childCount == 6 } }
    }

    private fun list(wallet: MyWalletActivity2) = wallet.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the !!
     * fails the test there.
     */
    private fun row(wallet: MyWalletActivity2, position: Int) = list(wallet).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun withdrawGoesHomeWhereTheSuccessDialogReplaysTheMoney() {
        val wallet = openWallet()
        assertEquals(3, (list(wallet).layoutManager as GridLayoutManager).spanCount)
        assertEquals("约0.5元", wallet.textOf(R.id.incomeTv))
        // The coupon count is read only after two seconds of looper time, so it is the value left
        // once delayed main-thread work has run.
        idleFor(2)
        assertEquals("2960", wallet.textOf(R.id.couponMoneyTv))

        // The red packet: ad stand-in, then the inflation reward.
        wallet.tap(R.id.pzTv)
        waitUntil { lastShown<CongratulateGitDialog>() != null }
        assertEquals("520", lastShown<CongratulateGitDialog>()!!.textOf(R.id.moneyTv))

        row(wallet, 0).performClick()
        wallet.tap(R.id.okTv)
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("申请提现成功") == true }
        // Row 0 is item c1, because its id is the one sent with the withdrawal.
        assertEquals("c1", server.param("Getcash/redCouponsCash", "redCouponsId"))
        idleFor(4)
        // Four more seconds of looper time let the wallet finish itself after the success toast.
        assertTrue(wallet.isFinishing)

        val dialog = lastShown<WithdrawalSuccessDialog>()!!
        // 1888 coupons here become the 0.1888 in the sum below, the same ratio as 520 coupons to
        // 0.052.
        assertEquals("1888红包券", dialog.textOf(R.id.tvRedEnvelopeCertificate))
        // The wait that follows advances the looper one second per check, so the count-up
        // animation can run; 0.4408 is shown to two places as 0.44元.
        dialog.tap(R.id.okRl)
        // The money counts up again to 0.5 + 0.052 - 0.3 + 0.1888.
        waitUntil { idleFor(1); main.textOf(R.id.moneyTv) == "0.44元" }
    }

    @Test
    fun cashRecordsShowTheListOrTheEmptyView() {
        val wallet = openWallet()
        wallet.tap(R.id.rightBarTv)
        val records = openStarted<CashRecordActivity>(wallet).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { records.childCount == 1 }
        // Only records with status 1 are requested.
        assertEquals("1", server.param("Getcash/getCashRecord", "status"))
        assertEquals("-0.30", records.getChildAt(0).findViewById<TextView>(R.id.moneyTv).text.toString())

        server.stop()
        // The backend restarts with an empty records array, and a new activity is built directly
        // so that it loads from the new data.
        server = startBackend(editedData { it.getAsJsonObject("cash").add("records", com.google.gson.JsonArray()) }, reset = false)
        val empty = Robolectric.buildActivity(CashRecordActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (empty.adapter as CashRecordAdapter).hasEmptyView() && empty.childCount == 1 }
        // The empty view is the list's only child, and its first child holds the text.
        assertEquals("暂无数据", ((empty.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun recordStatusWords() {
        val adapter = CashRecordAdapter()
        // The four beans differ only in their last argument, 0 to 3, and the expected words below
        // follow that order, with an empty string for 3.
        adapter.setList((0..3).map { CashRecordListBean(1, "红包提现", 1718000000, "1.00", it) })
        // createViewHolder needs a parent ViewGroup to inflate the row into.
        val parent = RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context) }
        assertEquals(listOf("审核中", "提现成功", "提现失败", ""), (0..3).map { i ->
            adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, i) }.getView<TextView>(R.id.stateTv).text.toString()
        })
    }

    @Test
    fun aCashedOutItemIsNotSelectedAndWithdrawSendsTheSelectedOne() {
        // c1 (once a day) is cashed out, so it comes back with iscash 2.
        apiService().redCouponsCashApi("10086", "c1").blockingFirst()
        // Cashing out c1 before the wallet opens makes the list load with that item already used.
        val wallet = openWallet()
        fun shown(position: Int, id: Int) = row(wallet, position).findViewById<View>(id).visibility == View.VISIBLE

        // Row 0 is selected by default, yet shows done, neither selected nor new.
        assertTrue(shown(0, R.id.ywcImg) && !shown(0, R.id.gxImg) && !shown(0, R.id.xrzxImg))
        assertEquals("今日剩余3次", row(wallet, 1).findViewById<TextView>(R.id.tipsTv).text.toString())
        assertTrue(shown(1, R.id.tipsTv) && !shown(2, R.id.tipsTv))

        row(wallet, 1).performClick()
        idleFor(1)
        row(wallet, 0).performClick()
        idleFor(1)
        // Clicking the cashed-out row 0 after row 1 leaves the selection on row 1.
        assertTrue(shown(1, R.id.gxImg) && !shown(0, R.id.gxImg))
        wallet.tap(R.id.okTv)
        // The direct API call at the start was the first such request, so two means the wallet's
        // withdrawal has been sent.
        waitUntil { server.requests.count { it.path == "Getcash/redCouponsCash" } == 2 }
        assertEquals("c2", server.param("Getcash/redCouponsCash", "redCouponsId"))
    }
}
