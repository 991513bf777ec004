/*
 * Shows a daily sign-in grid built from `list`, where the item with status 0 becomes the current
 * day and gets a Lottie effect plus an endless icon pulse. The OK button and the close view only
 * react once the background animation is at least half done. OK dismisses the dialog, plays a
 * rewarded video, then shows the dialog again and calls `signInApi`. On success a congratulation
 * dialog opens, `callbackFun` receives the piggy bank value when it closes, and this dialog
 * dismisses. `anim` is shared by the pulse, the API call and the dismiss listener, and each of
 * them can cancel it.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.jallelin.common.ccc.net.onCallback
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.SignInListBean
import app.ads.AdUtils
import app.ads.Analytics2
import app.ads.UserManager
import lib.common.core.ui.base.BaseDialog
import app.core.ui.widget.dialog.LoadingDialog
import app.common.click.setOnSingleClick
import lib.common.base.ui.util.createAnimator

class SignInDialog(activity: FragmentActivity, private val list: List<SignInListBean?>, callback: (String?) -> Unit) : BaseDialog(activity) {

    /**
     * Kept as a property so the nested congratulation callback in `signInApi` can pass `piggyBank`
     * back to the caller.
     */
    val callbackFun = callback
    /**
     * Set to the status-0 item in `onCreate`. If several items have status 0, the last one wins.
     * While this is null, OK does nothing.
     */
    var curSignData: SignInListBean? = null
    /**
     * Starts true and turns false as soon as any item has status 0. If it is still true after the
     * loop, the OK button is dimmed and relabelled.
     */
    private var isSign = true
    val loadingDialog by lazy { LoadingDialog(context) }
    val activity: FragmentActivity = activity
    private var anim: ValueAnimator? = null

    /**
     * Cancels the pulse first, so the icon stops before the result dialog replaces this one.
     */
    fun signInApi(data: SignInListBean) {
        anim?.cancel()
        apiService().signInApi(UserManager.getToken(), data.id).onCallback(context) { bean ->
            CongratulateGitDialog(activity = activity, redCoupons = bean.data?.redCoupons) {
                callbackFun(bean.data?.piggyBank)
            }.show()
            dismiss()
        }
    }

    fun startAnim(targetView: View) {
        // Endless pulse and wobble of the current day's icon
        anim = createAnimator(floatArrayOf(0f, 0.3f, 0f), repeatCount = ValueAnimator.INFINITE) { value ->
            try {
                // A running `ValueAnimator` is not tied to the dialog, so it cancels itself once
                // the dialog is no longer showing.
                if (isShowing.not()) {
                    anim?.cancel()
                    return@createAnimator
                }

                targetView.pivotX = targetView.width / 2F
                targetView.pivotY = targetView.height / 2F
                // The value goes 0 → 0.3 → 0, so the scale goes 0.9 → 1.2 → 0.9 and the rotation
                // goes 0° → 6° → 0°.
                targetView.scaleX = value + 0.9f
                targetView.scaleY = value + 0.9f
                targetView.rotation = 20 * value
            } catch (e: Exception) {
            }
        }
        anim!!.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sign_in)
        window?.attributes?.run {
            dimAmount = 0.9f
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Null entries are skipped but still take their index, so the row split below uses each
        // item's original position.
        list.forEachIndexed { index, data ->
            if (data == null) return@forEachIndexed
            val view: View = layoutInflater.inflate(R.layout.item_sign_in, null)
            val dayTv = view.findViewById<MediumBoldTextView>(R.id.dayTv)
            dayTv.text = data.title
            // Status 1 or 3 shows the opened icon. Status 0 marks the current day. Any other
            // status shows the closed icon without animation.
            if (data.isSign == 3 || data.isSign == 1) {
                view.findViewById<ImageView>(R.id.topImg).setImageResource(R.mipmap.ic_sign_in_red_open)
            } else {
                view.findViewById<ImageView>(R.id.topImg).setImageResource(R.mipmap.ic_sign_in_red)
                if (data.isSign == 0) {
                    isSign = false
                    curSignData = data
                    val lotView: LottieAnimationView = view.findViewById(R.id.lotView)
                    lotView.visibility = View.VISIBLE
                    lotView.playAnimation()
                    // Posted so the view is laid out first, because the pivot is computed from its
                    // width and height.
                    view.post {
                        startAnim(view.findViewById<ImageView>(R.id.topImg))
                    }
                }
            }

            // First four days go in the top row, the rest in the bottom row
            if (index < 4) {
                findViewById<LinearLayout>(R.id.lin1).addView(view)
            } else {
                findViewById<LinearLayout>(R.id.lin2).addView(view)
            }
        }

        if (isSign) {
            findViewById<TextView>(R.id.okTv).let {
                // `mutate()` keeps the alpha change from reaching other views that share this
                // drawable.
                it.background.mutate().alpha = 150
                it.text = "已签到"
            }

        }

        // Fade in the content once the background animation passes 30%
        findViewById<LottieAnimationView>(R.id.bgLottieView).addAnimatorUpdateListener {
            val value = it.animatedValue as Float
            if (value >= 0.3) {
                // At value 0.4 this gives alpha 0.6, and it reaches 1 near 0.467. After that,
                // updates stop, so the alpha keeps its last value.
                val alpha = (value - 0.3f) * 6
                if (alpha <= 1) {
                    findViewById<TextView>(R.id.okTv).alpha = alpha
                    findViewById<LinearLayout>(R.id.contentLin).alpha = alpha
                }
            }
        }

        findViewById<TextView>(R.id.okTv).setOnSingleClick {
            // Taps are ignored until the background animation passes half its progress.
            if (findViewById<LottieAnimationView>(R.id.bgLottieView).progress < 0.5f) return@setOnSingleClick
            curSignData?.run {
                Analytics2.logEvent(context, "qd")
                // Dismissing also fires the dismiss listener, which cancels the pulse. `show()` in
                // the ad callback brings the dialog back before the sign-in request runs.
                dismiss()
                AdUtils.showRewardedVideo("754", loadingDialog) {
                    show()
                    signInApi(curSignData!!)
                }
            }

        }
        setOnDismissListener {
            anim?.cancel()
        }
        findViewById<View>(R.id.closeView).setOnClickListener {
            // Uses the same half-progress gate as OK, so the dialog can't be closed early.
            if (findViewById<LottieAnimationView>(R.id.bgLottieView).progress < 0.5f) return@setOnClickListener
            Analytics2.logEvent(context, "qd_fq")
            dismiss()
        }
    }
}
