package com.solmenix.jdtkwzniu

import android.animation.ValueAnimator
import app.widget.base.anim.util.createValueAnimator

class QphbAnimatorFactory(val activity: MainActivity) : () -> ValueAnimator {

    override fun invoke(): ValueAnimator {
        // Values run from 0 to 1 and back to 0, each passed to qphbAnimNotify.
        return createValueAnimator(floatArrayOf(0f, 1f, 0f), 10000, -1, 1000, onUpdate = QphbAnimUpdate(this))
    }

}
