/*
 * Builds an item animation that flips a view about its X axis while fading it. One 300 ms animator
 * is made for each view on first use and kept in the view's tag, so later calls reuse it instead
 * of stacking listeners.
 */
package com.solmenix.jdtkwzniu.weight

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.solmenix.jdtkwzniu.R

import com.chad.library.adapter.base.animation.BaseAnimation

class FlipAdapterAnimation : BaseAnimation {
    private val dInterpolator by lazy {
        AccelerateDecelerateInterpolator()
    }

    override fun animators(view: View): Array<Animator> {
        var anim = view.getTag(R.id.answer_flip_anim_tag) as? ValueAnimator
        if (anim == null) {
            anim = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 300
                interpolator = dInterpolator
                addUpdateListener {
                    val fraction = it.animatedValue as Float
                    // At fraction 0.25 rotationX is -45 and alpha 0.75. At 0.5 the view is edge-on
                    // at -90. At 0.75 it is -135 + 180 = 45 with alpha 0.75, and at 1 it is back
                    // to 0 and fully opaque.
                    if (fraction <= 0.5) {
                        //0 ~ 0.5
                        view.rotationX = -180f * fraction
                        view.alpha = 1 - fraction
                    } else {
                        //0.5 ~ 1
                        view.rotationX = -180f * fraction + 180
                        view.alpha = fraction
                    }
                }
            }
            view.setTag(R.id.answer_flip_anim_tag, anim)
        }
        return arrayOf(anim)
    }
}
