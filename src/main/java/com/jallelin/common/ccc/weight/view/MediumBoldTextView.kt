/*
 * Fake bold thickens the normal font's strokes at draw time, so no separate bold font is needed.
 */
package com.jallelin.common.ccc.weight.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView drawn with a fake-bold (medium weight) paint.
 */
open class MediumBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        paint.isFakeBoldText = true
    }
}
