/*
 * Moves the whole drawing instead of the layout, so measuring and line layout stay as TextView
 * computes them.
 */
package com.solmenix.jdtkwzniu.weight.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Draws the left compound drawable and the text centred together as one block. Meant for a
 * single line laid out from the left.
 */
class DrawableCenterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        val drawableLeft = compoundDrawables[0]
        if (drawableLeft == null) {
            super.onDraw(canvas)
            return
        }
        // measureText treats the text as a single line, which is why the view only suits
        // single-line text.
        val textWidth = paint.measureText(text.toString())
        val bodyWidth = textWidth + compoundDrawablePadding + drawableLeft.intrinsicWidth
        canvas.save()
        // Example: width 300, text 100, padding 8 and drawable 24 give a body of 132, so
        // everything shifts right by 84 px.
        canvas.translate((width - bodyWidth) / 2, 0f)
        super.onDraw(canvas)
        canvas.restore()
    }
}
