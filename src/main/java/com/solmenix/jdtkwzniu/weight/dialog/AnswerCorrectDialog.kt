/*
 * Shows the dialog after a correct answer, inside the banner frame that BaseAdBannerDialog
 * supplies. show opens the dialog, stores the caller's callback, writes the amount and starts a
 * three-second countdown. The continue button works only after the countdown ends, while the video
 * button works at once. Either button reports through the callback whether an ad should play, then
 * dismisses, and dismissing cancels the timer.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.os.CountDownTimer

import androidx.fragment.app.FragmentActivity

import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.weight.view.DrawableCenterTextView
import com.solmenix.jdtkwzniu.weight.view.MagicTextView

import app.common.click.setOnSingleClick

class AnswerCorrectDialog(activity: FragmentActivity) :
    BaseAdBannerDialog(activity, umClickKey = "dt_zq_ad", isFourBanner = true) {
    private var continueFun: ((isPlayAd: Boolean) -> Unit)? = null

    private var countDownTimer: CountDownTimer? = null

    private var isNext = false

    private fun startCountDown() {
        isNext = false
        // Runs 3000 ms with a tick each second; integer division truncates, so 2500 ms left shows
        // as 2s.
        countDownTimer = object : CountDownTimer(3000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<MediumBoldTextView>(R.id.continueTv).text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                isNext = true
                findViewById<MediumBoldTextView>(R.id.continueTv).text = "领奖，继续答题"
            }
        }.also {
            it.start()
        }
    }

    override fun getLayoutRes(): Int = R.layout.dialog_answer_correct

    override fun initView() {
        findViewById<DrawableCenterTextView>(R.id.videoTv).setOnSingleClick {
            continueFun?.invoke(true)
            dismiss()
        }
        findViewById<MediumBoldTextView>(R.id.continueTv).setOnSingleClick {
            if (isNext) {
                continueFun?.invoke(false)
                dismiss()
            }
        }
    }

    override fun onDismiss() {
        countDownTimer?.cancel()
    }

    fun show(money: String?, continueFun: (isPlayAd: Boolean) -> Unit) {
        // super.show() runs first so onCreate has inflated the views before findViewById fills
        // them.
        super.show()
        this.continueFun = continueFun
        findViewById<MagicTextView>(R.id.numTv).text = money
        startCountDown()
    }
}
