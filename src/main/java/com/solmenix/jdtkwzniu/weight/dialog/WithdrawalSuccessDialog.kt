/*
 * Shows a withdrawal-success dialog through BaseAdBannerDialog, which takes its layout from
 * getLayoutRes and fills it in initView. Pressing OK requests a rewarded video and closes the
 * dialog. The video callback posts redCoupon on the "redcoupon_home_play" bus channel.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solmenix.jdtkwzniu.R
import app.ads.AdUtils
import app.core.ui.widget.dialog.LoadingDialog
import app.common.click.setOnSingleClick

/**
 * 提现成功弹窗
 */
class WithdrawalSuccessDialog(activity: FragmentActivity, private val redCoupon: String?) :
    BaseAdBannerDialog(activity) {

    val loadingDialog by lazy {
        LoadingDialog(activity)
    }


    override fun initView() {
        val tvRedEnvelopeCertificate =
            findViewById<MediumBoldTextView>(R.id.tvRedEnvelopeCertificate)
        // A null redCoupon shows only the suffix, and the money line below then keeps the layout's
        // text.
        tvRedEnvelopeCertificate.text = (redCoupon ?: "") + "红包券"
        if (redCoupon != null) {
            val moneyTv=findViewById<MediumBoldTextView>(R.id.moneyTv)
            moneyTv.text ="价值"+(redCoupon.toDouble()/10000).toString()+"元"
        }
        val okRl = findViewById<RelativeLayout>(R.id.okRl)
        okRl.setOnSingleClick {
            AdUtils.showRewardedVideo("766", loadingDialog) {

                LiveEventBus.get<Any>("redcoupon_home_play").post(redCoupon)
            }
            // dismiss is called as soon as showRewardedVideo returns and does not wait for its
            // callback.
            dismiss()


        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_withdrawal_success
    }
}
