/*
 * Shows a full-screen reward dialog whose amount text fades in as the Lottie background animation
 * plays. Its OK button and close icon each log their own event and then dismiss. Each show() call,
 * unless the ad config turns it off, waits 800 ms and requests an interstitial ad. It then reveals
 * the close icon either at once or 4 seconds later, depending on AdUtils.isInfoflowEnabled().
 * Dismissal hides the close icon again and runs the callback, so the next show starts with it
 * hidden.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.solmenix.jdtkwzniu.R
import app.ads.AdConfigHolder
import app.ads.AdUtils
import app.ads.Analytics2
import lib.common.core.ui.base.BaseDialog
import app.common.click.setOnSingleClick

/**
 * 祝贺获取红包弹窗
 */
class CongratulateGitDialog @JvmOverloads constructor(
    val activity: FragmentActivity,
    private val redCoupons: String? = null,
    val adId: String? = null,
    private val callbackFun: (() -> Unit)? = null
) : BaseDialog(activity, R.style.GitStyleDialog, true) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_congratulate_git)
        // Taps outside the dialog do not dismiss it, so it ends through the OK button or the close
        // icon wired below.
        setCanceledOnTouchOutside(false)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        findViewById<MediumBoldTextView>(R.id.moneyTv).text = redCoupons


        Analytics2.logEvent(context, "v2_hb_hd")
        findViewById<LottieAnimationView>(R.id.bgLotAnim).addAnimatorUpdateListener {
            val progress = it.animatedValue as Float
            // Below 20% progress the text keeps its laid-out alpha. After that, alpha rises by 3
            // per unit of progress: 0.2 gives 0, 0.5 gives 0.9, and about 0.533 gives 1.
            if (progress >= 0.2f) {
                val alpha = (progress - 0.2f) * 3
                findViewById<TextView>(R.id.titleTv).alpha = alpha
                findViewById<TextView>(R.id.tv1).alpha = alpha
                findViewById<MediumBoldTextView>(R.id.moneyTv).alpha = alpha
                findViewById<TextView>(R.id.tv2).alpha = alpha
                findViewById<TextView>(R.id.okTv).alpha = alpha
            }
        }

        findViewById<TextView>(R.id.okTv).setOnSingleClick {
            Analytics2.logEvent(context, "v2_hb_hd_sx")
            dismiss()
        }

        findViewById<ImageView>(R.id.closeImg).setOnSingleClick {
            Analytics2.logEvent(context, "v2_hb_hd_cha")
            dismiss()
        }
        // Hiding the close icon here means the next show() starts with it hidden until the delayed
        // reveal.
        setOnDismissListener {
            findViewById<ImageView>(R.id.closeImg).visibility = View.GONE
            callbackFun?.invoke()
        }
    }

    /**
     * show() runs first so the views exist before moneyTv is set. This replaces the dismiss
     * listener, so the constructor callback and the close icon reset no longer run.
     */
    fun setRedCoupons(redCoupons: String?, callbackFun: (() -> Unit)? = null) {
        show()
        findViewById<MediumBoldTextView>(R.id.moneyTv).text = redCoupons
        setOnDismissListener {
            callbackFun?.invoke()
        }
    }

    override fun show() {
        super.show()

        // isShow is null when there is no config or no errorClick, and the next check lets both of
        // those cases through.
        val isShow = AdConfigHolder.result?.errorClick?.isShow()
        // 配置了 errorClick 但未开启时，不展示广告
        if (AdConfigHolder.result?.errorClick != null && isShow != true) return

        // The ad request and the close-icon reveal run 800 ms after show(), posted through
        // moneyTv's handler on the UI thread.
        findViewById<MediumBoldTextView>(R.id.moneyTv).postDelayed({
            // A null or empty adId falls back to the fixed id. The trailing lambda logs a further
            // event whenever the ad helper invokes it.
            AdUtils.showInterstitialBasicWithClick(activity, if (adId.isNullOrEmpty()) "760" else adId, "v2_hb_hd_ad") {
                Analytics2.logEvent(context, "v2_hb_hd_gb")
            }
            if (AdUtils.isInfoflowEnabled()) {
                findViewById<ImageView>(R.id.closeImg).postDelayed({
                    findViewById<ImageView>(R.id.closeImg).visibility = View.VISIBLE
                }, 4000)
            } else {
                // When the info-flow check is off, the close icon appears together with the ad
                // request instead of 4 seconds later.
                findViewById<ImageView>(R.id.closeImg).visibility = View.VISIBLE
            }
        }, 800)
    }
}
