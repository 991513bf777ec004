/*
 * Builds a configured float ValueAnimator in one call. The caller is left to start it and cancel
 * it.
 */
package lib.common.base.ui.util

import android.animation.ValueAnimator

/**
 * A float animator over values that passes each animated value to onUpdate. It is not started
 * here; repeatCount -1 (ValueAnimator.INFINITE) repeats for ever.
 */
fun createAnimator(
    values: FloatArray,
    duration: Long = 1000,
    repeatCount: Int = 0,
    startDelay: Long = 0,
    onUpdate: (Float) -> Unit,
): ValueAnimator {
    // The values are spaced evenly over the duration, so [0, 1, 0] reaches 1 halfway through and
    // returns to 0 at the end.
    val animator = ValueAnimator.ofFloat(*values)
    animator.setDuration(duration)
    animator.repeatCount = repeatCount
    animator.startDelay = startDelay
    animator.addUpdateListener { onUpdate(it.animatedValue as Float) }
    return animator
}
