package com.solmenix.jdtkwzniu

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.StandInServer
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.CashRecordListBean
import com.solmenix.jdtkwzniu.ui.adapter.CashRecordAdapter
import com.solmenix.jdtkwzniu.ui.activity.CashRecordActivity
import com.solmenix.jdtkwzniu.ui.activity.MyWalletActivity2
import com.solmenix.jdtkwzniu.weight.dialog.CongratulateGitDialog
import com.solmenix.jdtkwzniu.weight.dialog.WithdrawalSuccessDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = startBackend()
        logInWithAdConfig()
    }

    @After
    fun tearDown() = server.stop()

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun openWallet(main: MainActivity): MyWalletActivity2 {
        main.findViewById<View>(R.id.txTv).performClick()
        val wallet = openStarted(main, MyWalletActivity2::class.java)
        val list = wallet.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount == 6 }
        return wallet
    }

    private fun row(wallet: MyWalletActivity2, position: Int): View =
        wallet.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    private fun paths() = server.requests.map { it.path }

    @Test
    fun withdrawGoesHomeWhereTheSuccessDialogReplaysTheMoney() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val wallet = openWallet(main)
        assertEquals(3, (wallet.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as GridLayoutManager).spanCount)
        assertEquals("约0.5元", wallet.findViewById<TextView>(R.id.incomeTv).text.toString())
        idleFor(2)
        assertEquals("2960", wallet.findViewById<TextView>(R.id.couponMoneyTv).text.toString())

        // The red packet: ad stand-in, then the inflation reward.
        wallet.findViewById<View>(R.id.pzTv).performClick()
        waitUntil { lastShown<CongratulateGitDialog>() != null }
        assertEquals("520", lastShown<CongratulateGitDialog>()!!.findViewById<TextView>(R.id.moneyTv).text.toString())
        assertTrue("Redpackage/inflationRed" in paths())

        row(wallet, 0).performClick()
        wallet.findViewById<View>(R.id.okTv).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("申请提现成功") == true }
        assertEquals("c1", server.requests.last { it.path == "Getcash/redCouponsCash" }.params["redCouponsId"])
        idleFor(4)
        assertTrue(wallet.isFinishing)

        val dialog = lastShown<WithdrawalSuccessDialog>()!!
        assertEquals("1888红包券", dialog.findViewById<TextView>(R.id.tvRedEnvelopeCertificate).text.toString())
        val infos = paths().count { it == "User/userInfo" }
        dialog.findViewById<View>(R.id.okRl).performClick()
        assertTrue(!dialog.isShowing)
        // The money counts up again to 0.5 + 0.052 - 0.3 + 0.1888.
        waitUntil { idleFor(1); main.findViewById<TextView>(R.id.moneyTv).text.toString() == "0.44元" }
        assertEquals(infos + 1, paths().count { it == "User/userInfo" })
    }

    @Test
    fun cashRecordsShowTheListOrTheEmptyView() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val wallet = openWallet(main)
        wallet.findViewById<View>(R.id.rightBarTv).performClick()
        val records = openStarted(wallet, CashRecordActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount == 1 }
        assertEquals("1", server.requests.last { it.path == "Getcash/getCashRecord" }.params["status"])
        assertEquals("提现成功", list.getChildAt(0).findViewById<TextView>(R.id.stateTv).text.toString())
        assertEquals("-0.30", list.getChildAt(0).findViewById<TextView>(R.id.moneyTv).text.toString())

        // A server without records: the empty view.
        server.stop()
        server = startBackendOnData { it.replace(Regex("\"records\": \\[[^\\]]*]"), "\"records\": []") }
        val empty = Robolectric.buildActivity(CashRecordActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (empty.adapter as CashRecordAdapter).hasEmptyView() && empty.childCount == 1 }
        assertEquals("暂无数据", (empty.getChildAt(0) as ViewGroup).getChildAt(0).let { it as TextView }.text.toString())
    }

    @Test
    fun recordStatusWords() {
        val adapter = CashRecordAdapter()
        adapter.setList((0..3).map { CashRecordListBean(1, "红包提现", 1718000000, "1.00", it) })
        val context = RuntimeEnvironment.getApplication()
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val words = (0..3).map { i ->
            adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, i) }.getView<TextView>(R.id.stateTv).text.toString()
        }
        assertEquals(listOf("审核中", "提现成功", "提现失败", ""), words)
    }

    @Test
    fun aCashedOutItemIsNotSelectedAndWithdrawSendsTheSelectedOne() {
        // c1 (one a day) is cashed out, so it comes back with iscash 2.
        apiService().redCouponsCashApi("10086", "c1").blockingFirst()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val wallet = openWallet(main)
        fun shown(position: Int, id: Int) = row(wallet, position).findViewById<View>(id).visibility == View.VISIBLE

        // Row 0 is selected by default, yet a cashed-out item shows done, not selected nor new.
        assertTrue(shown(0, R.id.ywcImg) && !shown(0, R.id.gxImg) && !shown(0, R.id.xrzxImg))
        assertEquals("今日剩余3次", row(wallet, 1).findViewById<TextView>(R.id.tipsTv).text.toString())
        assertTrue(shown(1, R.id.tipsTv) && !shown(2, R.id.tipsTv) && !shown(1, R.id.gxImg))

        row(wallet, 1).performClick()
        idleFor(1)
        row(wallet, 0).performClick()
        idleFor(1)
        assertTrue(shown(1, R.id.gxImg) && !shown(0, R.id.gxImg))
        wallet.findViewById<View>(R.id.okTv).performClick()
        waitUntil { paths().count { it == "Getcash/redCouponsCash" } == 2 }
        assertEquals("c2", server.requests.last { it.path == "Getcash/redCouponsCash" }.params["redCouponsId"])
    }
}
