/*
 * Runs a wallet withdrawal screen: it loads the withdrawal options and balance from the server,
 * shows the options in a three-column grid and tracks the chosen one in adapter.selPosition. The
 * confirm button sends a withdrawal request for that choice; on success a short countdown toasts,
 * posts the returned coupon to redcoupon_home_dialog and closes the screen. Two rewarded-video
 * buttons share ad slot "766": one grants an extra coupon and reloads the list, the other reports
 * a watched video and starts a cooldown. Both timers are kept in fields so a restart or onDestroy
 * can cancel them.
 */
package com.solmenix.jdtkwzniu.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.net.onCallback
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.ui.adapter.MyWalletAdapter2
import com.solmenix.jdtkwzniu.weight.NumberUpAnimation
import com.solmenix.jdtkwzniu.weight.dialog.CongratulateGitDialog
import com.solmenix.jdtkwzniu.weight.dialog.TaskGuideDialog
import com.solmenix.jdtkwzniu.weight.view.CountNumberView
import com.jeremyliao.liveeventbus.LiveEventBus

import app.common.util.ToastUtil
import app.common.click.setOnSingleClick

import app.ads.AdUtils
import app.ads.Analytics2
import app.ads.CountdownHelper
import app.ads.UserManager

class MyWalletActivity2 : BaseActivity() {
    private val upAnim by lazy {
        // The views are looked up on first access, so this must not be read before the layout from
        // getLayoutRes is in place.
        NumberUpAnimation(findViewById(R.id.cqgMoneyTv), findViewById(R.id.cqgImg), findViewById(R.id.cqgLottieView))
    }
    private val adapter by lazy {
        MyWalletAdapter2()
    }
    /**
     * Filled from each cash list response.
     */
    private var userMoney = 0.0
    /**
     * Kept so a new withdrawal countdown replaces any running one, and so onDestroy can cancel it.
     */
    private var downTimer: CountDownTimer? = null
    /**
     * Kept for the same reason as downTimer, for the video cooldown.
     */
    private var downTimerVideo: CountDownTimer? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Makes this screen AdUtils's current activity; onResume repeats it so the screen is
        // current again after coming back from another one.
        AdUtils.setCurrentActivity(this)

        findViewById<ImageView>(R.id.leftBarImg).setOnSingleClick {
            finish()
        }
        findViewById<MediumBoldTextView>(R.id.rightBarTv).setOnSingleClick {
            Analytics2.logEvent(this, "v1.0.1_tx_txjl")
            startActivity(Intent(this, CashRecordActivity::class.java))
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@MyWalletActivity2, 3)
            adapter = this@MyWalletActivity2.adapter
        }
        // Position picks the analytics event, and any position from 8 up logs "v1.0.1_tx_100". For
        // example, position 3 logs "v1.0.1_tx_5".
        adapter.setOnItemClickListener { adapter, view, position ->
            val event = when (position) {
                0 -> "v1.0.1_tx_03"
                1 -> "v1.0.1_tx_1"
                2 -> "v1.0.1_tx_2"
                3 -> "v1.0.1_tx_5"
                4 -> "v1.0.1_tx_10"
                5 -> "v1.0.1_tx_20"
                6 -> "v1.0.1_tx_30"
                7 -> "v1.0.1_tx_50"
                else -> "v1.0.1_tx_100"
            }
            Analytics2.logEvent(this, event)
            val data = this.adapter.getItem(position)
            if (data != null) {
                if (data.iscash == 1) {
                    if (data.getcash_money == 0.30) {
                        findViewById<TextView>(R.id.txtj).visibility = View.GONE
                        findViewById<TextView>(R.id.tvVideoNum).visibility = View.GONE
                        findViewById<TextView>(R.id.tvPlayVideo).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.txtj).visibility = View.GONE
                        findViewById<TextView>(R.id.tvVideoNum).visibility = View.GONE
                        findViewById<TextView>(R.id.tvPlayVideo).visibility = View.GONE
                        // Builds the progress label from the item's counts. For example,
                        // needVideoNum 3 and totalVieoNum 1 give "看视频广告3次 (1/3)".
                        findViewById<TextView>(R.id.tvVideoNum).text = "看视频广告" +
                                "${this.adapter.getItem(position).needVideoNum}" + "次 "  +"(" + "${this.adapter.getItem(position).totalVieoNum}" + "/" + "${this.adapter.getItem(position).needVideoNum}" + ")"


                    }
                } else {
                    findViewById<TextView>(R.id.txtj).visibility = View.GONE
                    findViewById<TextView>(R.id.tvVideoNum).visibility = View.GONE
                    findViewById<TextView>(R.id.tvPlayVideo).visibility = View.GONE
                }
                // An item with iscash 2 can't be selected, so the previous selection stays. The
                // full refresh redraws both the old and the new selected cell.
                if (data.iscash != 2) {
                    this.adapter.selPosition = position
                    this.adapter.notifyDataSetChanged()
                }
            }
        }
        findViewById<TextView>(R.id.pzTv).setOnSingleClick {
            Analytics2.logEvent(this, "v1.0.1_tx_pz")
            AdUtils.showRewardedVideo("766", loadingDialog) {
                inflationRedApi()
            }
        }
        findViewById<TextView>(R.id.okTv).setOnSingleClick {
            Analytics2.logEvent(this, "v1.0.1_tx_ljtx")
            // Skips the request when selPosition is out of range, such as after the list was
            // reloaded with fewer items.
            if (adapter.selPosition < adapter.itemCount) {
                val data = adapter.getItem(adapter.selPosition)
                if (data != null) {
                    redCouponsCashApi(data.id, data.getcash_money.toString())
                }
            }
        }
        findViewById<TextView>(R.id.tvPlayVideo).setOnSingleClick {
            AdUtils.showRewardedVideo("766", loadingDialog) {
                Analytics2.logEvent(this, "v1.0.1_tx_txksp")
                // Starts a 5-second cooldown on the button and then reports the view for the
                // selected item; its id may be null if nothing is at selPosition.
                startTimerVideo(0,5)
                getcashLookVideo(adapter.getItem(adapter.selPosition)?.id)
            }
        }
    }
    override fun initData() {
        cashListApi()
    }
    override fun getLayoutRes() = R.layout.activity_my_wallet_2
    /**
     * Stops the withdrawal countdown so it can't post the coupon or call finish after the screen
     * is destroyed, and the video cooldown so it can't update the destroyed screen's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        downTimer?.cancel()
        downTimerVideo?.cancel()
    }
    override fun onResume() {
        super.onResume()
        AdUtils.setCurrentActivity(this)
    }
    private fun cashListApi() {
        apiService().cashListApi(UserManager.getToken())
            .onCallback(this, loadingDialog) {
                it.data?.let {
                    userMoney = it.userMoney
                    adapter.setList(it.cashList)
                    // The format prints the coupon count with no decimals, so 12.6 shows as "13".
                    findViewById<CountNumberView>(R.id.couponMoneyTv).showNumberWithAnimation(
                        it.redCoupons,
                        "%1\$01.0f"
                    )
                    // Shows the balance with an "approximately" prefix, so a balance of 1.5 shows
                    // as "约1.5元".
                    findViewById<TextView>(R.id.incomeTv).text = "约${it.userMoney}元"
                }
            }
    }

    internal fun getcashLookVideo(cashItemId: String?) {
        apiService().cashLookVideo(UserManager.getToken(), "jili",cashItemId)
            .onCallback(this, loadingDialog) {
                // Updates the selected item's count locally instead of reloading the list, so it
                // assumes selPosition hasn't changed since the video started.
                adapter.getItem(adapter.selPosition).totalVieoNum = adapter.getItem(adapter.selPosition).totalVieoNum + 1
                findViewById<TextView>(R.id.tvVideoNum).text = "看视频广告" +
                        "${adapter.getItem(adapter.selPosition).needVideoNum}" + "次 "  +"(" + "${adapter.getItem(adapter.selPosition).totalVieoNum}" + "/" + "${adapter.getItem(adapter.selPosition).needVideoNum}" + ")"
                adapter.notifyDataSetChanged()
            }
    }

    private fun guideStepApi() {
        apiService().guideStepApi(UserManager.getToken(), "v2")
            .onCallback(this, loadingDialog) {
                // The !! requires both data and guideTaskNum in the response; the dialog opens
                // only when the count is above zero.
                if (it.data?.guideTaskNum!! > 0) {
                    TaskGuideDialog(this, it.data?.redCoupons) {
                        Analytics2.logEvent(this, "v2.1.4_ydrw_lj")
                        guideStepGetApi()
                    }.show()
                }
            }
    }
    internal fun guideStepGetApi() {
        apiService().guideStepGetApi(UserManager.getToken())
            .onCallback(this, loadingDialog) {
                // Sends a signal with no payload on "notify_user_info" for subscribers elsewhere
                // in the app.
                LiveEventBus.get<Any>("notify_user_info").post(null)
            }
    }
    private fun guideStepUpApi(type: Int?) {
        // type must be non-null, or the !! throws before the request is sent.
        apiService().guideStepUpApi(UserManager.getToken(), type!!).onCallback(this) {}
    }
    internal fun inflationRedApi() {
        apiService().inflationRedApi(UserManager.getToken())
            .onCallback(this, loadingDialog) {
                // Reloads the options and balance so the new coupon total appears behind the
                // dialog.
                cashListApi()
                CongratulateGitDialog(this, it.data?.redCoupons).show()
                LiveEventBus.get<Any>("notify_user_info").post(null)
            }
    }
    private fun redCouponsCashApi(cashItemId: String, money: String) {
        apiService().redCouponsCashApi(UserManager.getToken(), cashItemId)
            .onCallback(this, loadingDialog) {
                //提现成功 显示倒计1
                startDownTimer(0, 3, it.data?.giveRedCoupons)
            }
    }

    private fun startDownTimer(position:Int,time: Long, redCoupon: String?) {
        // Cancels any earlier countdown so two timers can't both post the coupon and call finish.
        downTimer?.cancel()
        downTimer = CountdownHelper.startCountdown(time) {
            // While the tick value is zero or more, it toasts the seconds left. Once it goes
            // negative, it posts the coupon value and closes the screen; with time 3 that is about
            // three toasts first.
            if (it < 0) {
                LiveEventBus.get<Any>("redcoupon_home_dialog").post(redCoupon)
                finish()
            } else {
                ToastUtil.show("申请提现成功，${it}s后返回首页")
            }
        }
    }
    internal fun startTimerVideo(position:Int,time: Long) {
        downTimerVideo?.cancel()
        downTimerVideo = CountdownHelper.startCountdown(time) {
            // At zero or below the button gets its active style and label back and can be tapped
            // again. Otherwise it turns grey, shows for example "5s后观看" and ignores taps.
            if(it <= 0){
                findViewById<TextView>(R.id.tvPlayVideo).setBackground(getDrawable(R.drawable.bg_ff6a_f236_cor22));
                findViewById<TextView>(R.id.tvPlayVideo).setText("看视频")
                findViewById<TextView>(R.id.tvPlayVideo).isClickable = true

            }else{
                findViewById<TextView>(R.id.tvPlayVideo).setBackground(getDrawable(R.drawable.bg_gary_cor));
                findViewById<TextView>(R.id.tvPlayVideo).setText(it.toString() + "s后观看")
                findViewById<TextView>(R.id.tvPlayVideo).isClickable = false
            }
        }
    }
}
