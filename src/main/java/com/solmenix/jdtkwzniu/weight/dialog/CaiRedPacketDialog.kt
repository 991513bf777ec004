/*
 * A full-screen red packet dialog that picks its title image and analytics event names from type
 * 0, 1 or 2. Tapping caiView dismisses it and plays a rewarded video. When the video completes,
 * type 0 calls callbackFun at once, while types 1 and 2 call a reward API and show
 * CongratulateGitDialog with a lambda that passes a count and piggyBank to callbackFun. The close
 * icon and the delayed close text only log an event and dismiss. The rewarded video and both API
 * calls share loadingDialog.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import lib.common.core.ui.base.BaseDialog
import app.core.ui.widget.dialog.LoadingDialog
import app.common.click.setOnSingleClick
import app.common.util.SpanUtil
import app.ads.AdUtils
import app.ads.UserManager
import app.ads.Analytics2
import com.airbnb.lottie.LottieAnimationView
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.apiService
import kotlin.jvm.JvmOverloads

/**
 * 红包弹窗
 * type 为 0、1、2 时显示不同标题并上报对应事件
 */
class CaiRedPacketDialog @JvmOverloads constructor(
    val activity: FragmentActivity,
    val type: Int,
    val videoAdId: String? = null,
    val callbackFun: ((Int, String?) -> Unit)? = null) :
    BaseDialog(activity, isCenter = true) {
    /**
     * Lazy, so it is only built when the rewarded video or a reward API call first uses it.
     */
    private val loadingDialog by lazy {
        LoadingDialog(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cai_red_packet)
        // Touching outside does not close it, so only closeImg, closeTv and caiView can dismiss
        // it.
        setCanceledOnTouchOutside(false)
        window?.attributes?.apply {
            dimAmount = 0.9f //背景透明度
            width = LinearLayout.LayoutParams.MATCH_PARENT
            height = LinearLayout.LayoutParams.MATCH_PARENT
        }
        // Re-applies the text already set by the layout, with the span from index 0 to 3 coloured
        // color_fff1.
        findViewById<TextView>(R.id.desTv).apply {
            text = SpanUtil.highlight(text.toString(),
                0,
                3,
                R.color.color_fff1)
        }
        // The views fade in once the animation passes 0.3: alpha = (value - 0.3) * 4, so 0.3 gives
        // 0, 0.55 gives 1 and 1.0 gives 2.8. Below 0.3 they keep the alpha set in the layout.
        findViewById<LottieAnimationView>(R.id.bgLotAnim).addAnimatorUpdateListener {
            if ((it.animatedValue as Float) >= 0.3F) {
                val alpha = ((it.animatedValue as Float) - 0.3F) * 4
                findViewById<LottieAnimationView>(R.id.caiView).alpha = alpha
                findViewById<ImageView>(R.id.topImg).alpha = alpha
                findViewById<TextView>(R.id.desTv).alpha = alpha
            }
        }

        // Any other type keeps the layout's image and logs no event.
        when (type) {
            0 -> {
                Analytics2.logEvent(context, "v2_hb_rw")
                findViewById<ImageView>(R.id.topImg).setImageResource(R.mipmap.ic_rwhb_txt)
            }
            1 -> {
                Analytics2.logEvent(context, "v2_hb_zx")
                findViewById<ImageView>(R.id.topImg).setImageResource(R.mipmap.ic_zxhb_txt)
            }
            2 -> {
                Analytics2.logEvent(context, "v2_hb_dt")
                findViewById<ImageView>(R.id.topImg).setImageResource(R.mipmap.ic_dthb_txt)
            }
        }


        findViewById<ImageView>(R.id.closeImg).setOnSingleClick {
            when (type) {
                0 -> {
                    Analytics2.logEvent(context, "v2_hb_rw_cha")
                }
                1 -> {
                    Analytics2.logEvent(context, "v2_hb_zx_cha")
                }
                2 -> {
                    Analytics2.logEvent(context, "v2_hb_dt_cha")
                }
            }
            dismiss()
        }

        // closeTv becomes visible 700 ms after creation, so its starting visibility comes from the
        // layout.
        findViewById<TextView>(R.id.closeTv).postDelayed({
            findViewById<TextView>(R.id.closeTv).visibility = View.VISIBLE
        }, 700)
        findViewById<TextView>(R.id.closeTv).setOnSingleClick {
            when (type) {
                0 -> {
                    Analytics2.logEvent(context, "v2_hb_rw_gb")
                }
                1 -> {
                    Analytics2.logEvent(context, "v2_hb_zx_gb")
                }
                2 -> {
                    Analytics2.logEvent(context, "v2_hb_dt_gb")
                }
            }
            dismiss()
        }

        findViewById<LottieAnimationView>(R.id.caiView).setOnSingleClick {
            // Dismisses before the video plays, and the completion handlers still use context and
            // activity afterwards.
            dismiss()
            // A null or empty videoAdId falls back to "766".
            val videoId = if (videoAdId.isNullOrEmpty()) "766" else videoAdId
            // Only completeFun is passed, so nothing below runs unless the video reports
            // completion.
            AdUtils.showRewardedVideo(videoId, loadingDialog, completeFun = {
                when (type) {
                    0 -> {
                        Analytics2.logEvent(context, "v2_hb_rw_sp")
                        // Type 0 makes no server call and reports a count of 0 with no piggyBank.
                        callbackFun?.invoke(0, null)
                    }
                    1 -> {
                        Analytics2.logEvent(context, "v2_hb_zx_sp")
                        onlineRedRewardApi()
                    }
                    2 -> {
                        Analytics2.logEvent(context, "v2_hb_dt_sp")
                        dtRedRewardApi()
                    }
                }

            })
        }
    }

    /** 在线红包 */
    private fun onlineRedRewardApi() {
        // Uses the token from UserManager. If the response has null data, no dialog is shown and
        // callbackFun is never called.
        apiService().onlineRedRewardApi(UserManager.getToken()).onCallback(activity,
            loadingDialog) {
            it.data?.let { data ->
                CongratulateGitDialog(activity, data.redCoupons) {
                    callbackFun?.invoke(data.onlineRedNum, data.piggyBank)
                }.show()
            }
        }
    }

    private fun dtRedRewardApi() {
        apiService().dtRedRewardApi(UserManager.getToken()).onCallback(activity,
            loadingDialog) {
            it.data?.let { data ->
                CongratulateGitDialog(activity, data.redCoupons) {
                    // Same flow as onlineRedRewardApi, but it reports dtRpNum instead of
                    // onlineRedNum.
                    callbackFun?.invoke(data.dtRpNum, data.piggyBank)
                }.show()
            }
        }
    }
}
