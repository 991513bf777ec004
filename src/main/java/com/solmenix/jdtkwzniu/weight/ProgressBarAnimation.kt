/*
 * Moves a ProgressBar from the last progress it reached to the target given through setToPro. It
 * starts after 300 ms and runs for one second. When the animator ends or is cancelled, fromPro is
 * copied from the bar, so each start() continues from where the last one stopped.
 */
package com.solmenix.jdtkwzniu.weight

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

//进度条渐变动画
class ProgressBarAnimation(
    private val progressBar: ProgressBar,
) {

    //动画
    private val anim: ValueAnimator

    //最后一次起始值
    private var fromPro = 0
    private var toPro = 0

    init {
        anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            startDelay = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val animVal = it.animatedValue as Float
                // From 20 to 80, an eased animVal of 0.5 gives 50.0. toInt() truncates any
                // fraction.
                val value = fromPro + (toPro - fromPro) * animVal
                progressBar.progress = value.toInt()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    fromPro = progressBar.progress
                }

                override fun onAnimationCancel(animation: Animator) {
                    fromPro = progressBar.progress
                }

                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }

    fun getToPro() = toPro

    fun setToPro(toPro: Int) {
        this.toPro = toPro
    }

    fun cancel() {
        if (anim.isRunning) {
            anim.cancel()
        }
    }

    fun start() {
        cancel()
        anim.start()
    }

    // 恢复数值为 0
    fun toZero() {
        cancel()
        // The cancel above has just copied the old progress into fromPro through the listener, so
        // it must be reset afterwards.
        fromPro = 0
        toPro = 0
        progressBar.progress = 0
    }
}
