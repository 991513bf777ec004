/*
 * Counts an amount in a TextView from the value it shows now to toValue, after a 500 ms delay and
 * over one second, written with two decimals and a 元 suffix. On the same start it plays a Lottie
 * effect once and posts SoundPoolManager.play 1.5 s later. The shown value lives in the TextView
 * tag, so start() continues from it. Set toValue before start(), and call toZero() to clear it.
 */
package com.solmenix.jdtkwzniu.weight

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.solmenix.jdtkwzniu.R

import java.text.DecimalFormat

//数字渐变动画
class NumberTextAnimation(
    private val textView: TextView,
    private val lotAnimView: LottieAnimationView
) {

    //动画
    private val anim: ValueAnimator
    private val df: DecimalFormat by lazy {
        DecimalFormat("0.00")
    } //数值格式化

    //最后一次起始值,目标值
    private var fromValue = 0.0
    var toValue = Double.MAX_VALUE

    init {
        anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            startDelay = 500
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val animVal = it.animatedValue as Float
                // Going from 2.00 to 5.00, an eased animVal of 0.5 gives 3.50, shown as "3.50元".
                val value = fromValue + (toValue - fromValue) * animVal
                textView.text = "${df.format(value)}元"
                // The raw Double is kept so that a later start continues from exactly this value,
                // even after a cancel midway.
                textView.tag = value
            }
        }


        // The effect hides itself whether it finishes or is cancelled.
        lotAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                lotAnimView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
                lotAnimView.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator?) {}
        })
    }


    fun cancel() {
        // isStarted also covers the start delay, when isRunning is still false.
        if (anim.isStarted) {
            anim.cancel()
        }
    }

    private val delaySoundRun = Runnable { SoundPoolManager.play(R.raw.abcs) } // 音效延时

    fun start() {
        cancel()
        // Counts on from the amount shown now, kept in the tag; none shown yet counts from 0.
        fromValue = textView.tag as? Double ?: 0.0
        anim.start()

        // While the effect is already playing, neither it nor the sound is triggered again.
        // removeCallbacks drops any sound still pending, so only one is ever queued.
        if (!lotAnimView.isAnimating) {
            textView.removeCallbacks(delaySoundRun)
            textView.postDelayed(delaySoundRun, 1500)

            lotAnimView.apply {
                visibility = View.VISIBLE
                playAnimation()
            }
        }
    }

    // 恢复数值为 0
    fun toZero() {
        cancel()
        textView.tag = null
        fromValue = 0.0
        toValue = Double.MAX_VALUE
        // Written directly, because a cancel does not run the update listener that normally sets
        // the text.
        textView.text = "0.00元"
    }
}
