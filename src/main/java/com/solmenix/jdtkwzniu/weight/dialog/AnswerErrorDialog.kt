/*
 * Shows the dialog after a wrong answer, built on BaseAdBannerDialog's banner frame. show stores
 * the callback, writes a highlighted count into the text and starts a three-second countdown. When
 * the countdown ends, it unlocks the continue button, while the video button can be pressed at
 * once. Both buttons report through the callback whether an ad is wanted and then dismiss, and
 * dismissal cancels the timer. Two images are turned grey when the views are set up.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.weight.view.DrawableCenterTextView

import app.common.click.setOnSingleClick
import app.common.util.SpanUtil

class AnswerErrorDialog(activity: FragmentActivity) :
    BaseAdBannerDialog(activity, umClickKey = "dt_cw_ad", isFourBanner = true) {
    private var continueFun: ((isPlayAd: Boolean) -> Unit)? = null
    /**
     * Loaded on first use in show, after the dialog has a context.
     */
    private val ddtxStr:String by lazy {
        context.resources.getString(R.string.jxddtx)
    }

    private var countDownTimer: CountDownTimer? = null

    private var isNext = false

    private fun startCountDown() {
        isNext = false
        // Ticks each second for 3000 ms; whole seconds left are shown, so 1800 ms reads 1s.
        countDownTimer = object : CountDownTimer(3000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<MediumBoldTextView>(R.id.continueTv).text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                isNext = true
                findViewById<MediumBoldTextView>(R.id.continueTv).text = "继续答题"
            }
        }.also {
            it.start()
        }
    }

    override fun getLayoutRes(): Int = R.layout.dialog_answer_error

    override fun initView() {
        // 设置为黑白色滤镜的饱和度
        findViewById<ImageView>(R.id.hbImg).apply {
            // Saturation 0 removes all colour, which leaves the image in greys.
            val colorMatrix = ColorMatrix().apply {
                setSaturation(0f)
            }
            colorFilter = ColorMatrixColorFilter(colorMatrix)
        }
        findViewById<ImageView>(R.id.xxImg).apply {
            val colorMatrix = ColorMatrix().apply {
                setSaturation(0f)
            }
            colorFilter = ColorMatrixColorFilter(colorMatrix)
        }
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

    fun show(nextNumber: Int, continueFun: (isPlayAd: Boolean) -> Unit) {
        super.show()
        this.continueFun = continueFun
        // The span starts at index 4 and covers as many characters as nextNumber has digits; for
        // 12 that is indices 4 to 6.
        findViewById<TextView>(R.id.numberTv).text = SpanUtil.highlight(ddtxStr.format(nextNumber), 4, 4+nextNumber.toString().length, R.color.color_f733)
        startCountDown()
    }
}
