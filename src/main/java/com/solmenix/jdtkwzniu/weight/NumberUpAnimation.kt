/*
 * Floats a "+amount" label up by 100 px while fading it. It starts after an 800 ms delay and runs
 * for 1.5 s, and a Lottie effect starts 500 ms after start(). Nothing plays unless cqgTv is
 * visible. The label is made visible when the animator starts, then hidden and moved back to rest
 * on end or cancel. The Lottie view hides itself when its own animation ends or is cancelled.
 */
package com.solmenix.jdtkwzniu.weight

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

//数字上飘动画
class NumberUpAnimation(
    private val textView: TextView,
    private val cqgTv: TextView,
    val lotAnimView: LottieAnimationView
) {

    //动画
    private val anim: ValueAnimator

    init {
        anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500
            startDelay = 800
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val animVal = it.animatedValue as Float
                // At animVal 0.5 the label sits at -50 px with alpha 0.6. At 1 it sits at -100 px
                // with alpha 0.2.
                textView.translationY = -animVal * 100
                textView.alpha = 1 - (animVal * 0.8f)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // translationY goes back to 0 so the next float starts from the label's
                    // resting place.
                    textView.visibility = View.GONE
                    textView.translationY = 0f
                }

                override fun onAnimationCancel(animation: Animator) {
                    textView.visibility = View.GONE
                    textView.translationY = 0f
                }

                override fun onAnimationStart(animation: Animator) {
                    textView.visibility = View.VISIBLE
                }
            })
        }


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

    fun start(piggyBank: String?) {
        cancel()
        // cancel() runs before this check, so calling start() while cqgTv is hidden still stops a
        // float in progress.
        if (cqgTv.visibility != View.VISIBLE) return
        textView.text = "+$piggyBank"
        anim.start()

        // removeCallbacks keeps only one delayed effect pending. The effect is never restarted
        // while it is playing.
        if (!lotAnimView.isAnimating) {
            lotAnimView.removeCallbacks(delayRunLot)
            lotAnimView.postDelayed(delayRunLot, 500)
        }
    }

    /**
     * A single Runnable instance is needed so that removeCallbacks can find and drop an earlier
     * post of it.
     */
    private val delayRunLot: Runnable by lazy {
        Runnable {
            lotAnimView.apply {
                visibility = View.VISIBLE
                playAnimation()
            }
        }
    }
}
