/*
 * Debounces view clicks. Each view's listener remembers the time of the last accepted click and
 * sends each new click to either onSingleClick or onLastClick.
 */
package app.common.click

import android.os.SystemClock
import android.view.View

fun interface OnSingleClickListener {
    fun onSingleClick(v: View)

    /**
     * Called instead of onSingleClick for a click dropped by the debounce.
     */
    fun onLastClick(v: View) {}
}

/**
 * A click within 500 ms of the last accepted click on this view is dropped and reported to
 * onLastClick; any other click goes to onSingleClick.
 */
fun View.setOnSingleClick(listener: OnSingleClickListener) {
    setOnClickListener(object : View.OnClickListener {
        // -1 means no click has been accepted yet, so the first click always passes.
        private var lastClickTime = -1L

        override fun onClick(v: View) {
            val now = SystemClock.elapsedRealtime()
            // elapsedRealtime is monotonic, so changing the wall clock doesn't affect the gap. A
            // dropped click doesn't reset the time: clicks at 0, 300 and 600 ms pass, drop and
            // pass.
            if (lastClickTime >= 0 && now - lastClickTime < 500) {
                listener.onLastClick(v)
            } else {
                lastClickTime = now
                listener.onSingleClick(v)
            }
        }
    })
}
