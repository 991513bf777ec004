/*
 * An image view whose tap only notifies observers through LiveEventBus. It holds no state and
 * shows nothing of its own.
 */
package com.solmenix.jdtkwzniu.weight.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The floating bubble red packet on the home screen. A tap posts "bus_key_qphb_click".
 */
class BallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        // Set at construction, so a later setOnClickListener replaces it and the event is no
        // longer posted.
        setOnClickListener {
            LiveEventBus.get<Any>("bus_key_qphb_click").post(null)
        }
    }
}
