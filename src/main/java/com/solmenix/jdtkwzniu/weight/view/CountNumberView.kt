/*
 * Animates its text from 0 up to a target by formatting each animated float. It keeps the running
 * animator so that a new count can replace the old one.
 */
package com.solmenix.jdtkwzniu.weight.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that counts up to a number.
 */
class CountNumberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = null

    /**
     * Counts from 0 to number over 1000 ms. format takes one Float, for example "%1$01.0f".
     * A new call cancels a count still running.
     */
    fun showNumberWithAnimation(number: Int, format: String) {
        // Without this cancel, the old and new animators would both keep writing the text.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, number.toFloat()).apply {
            setDuration(1000)
            addUpdateListener {
                // String.format uses the default locale. With "%1$01.0f" and number 7, the text
                // steps from 0 up to 7, and values in between are rounded rather than cut off.
                text = String.format(format, it.animatedValue as Float)
            }
            start()
        }
    }
}
