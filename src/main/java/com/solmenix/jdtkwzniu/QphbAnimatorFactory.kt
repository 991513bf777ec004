/*
 * Builds an animator that moves a float from 0 to 1 and back to 0 and repeats without end. Each
 * value is passed through QphbAnimUpdate.
 */
package com.solmenix.jdtkwzniu

import android.animation.ValueAnimator
import lib.common.base.ui.util.createAnimator

class QphbAnimatorFactory(val activity: MainActivity) : () -> ValueAnimator {

    override fun invoke(): ValueAnimator {
        return createAnimator(floatArrayOf(0f, 1f, 0f), 10000, ValueAnimator.INFINITE, 1000,
            onUpdate = QphbAnimUpdate(this))
    }

}
