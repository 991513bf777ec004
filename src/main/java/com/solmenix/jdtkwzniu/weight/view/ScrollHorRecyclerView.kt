/*
 * Takes over touch gestures whose movement is more horizontal than vertical, and asks its
 * ancestors not to intercept them. lastX and lastY hold the ACTION_DOWN point, and each move
 * compares the total movement from that point.
 */
package com.solmenix.jdtkwzniu.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.JvmOverloads
import kotlin.math.abs

/**
 * Intercepts mostly horizontal moves so that they scroll this list instead of its parent.
 */
class ScrollHorRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    private var lastY = 0f
    private var lastX = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        var intercept = super.onInterceptTouchEvent(e)
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = e.x
                lastY = e.y
            }
            MotionEvent.ACTION_MOVE -> {
                var dx = e.x - lastX
                var dy = e.y - lastY

                if (dx != 0f || dy != 0f) {
                    dx = abs(dx)
                    dy = abs(dy)
                    // On a tie, or a mostly vertical move, the result from RecyclerView is kept.
                    if (dx > dy) {
                        requestDisallowInterceptTouchEvent(true)
                        intercept = true
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // Returns false on release whatever happened earlier.
                intercept = false
            }
        }

        return intercept
    }
}
