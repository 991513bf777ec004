/*
 * Small helpers for ad views. A click is logged to analytics under the key the caller passes, and
 * a text view's left drawable is set or cleared.
 */
package app.ads

import android.app.Activity
import android.widget.TextView
import androidx.core.content.ContextCompat

object AdJumpHelper {
    /**
     * Logs the ad click under the caller's event key.
     */
    fun onAdClick(activity: Activity, umClickKey: String) {
        Analytics2.logEvent(activity, umClickKey)
    }

    /**
     * Puts the drawable left of the text, or clears it when none is given.
     */
    fun setDrawables(textView: TextView, leftResId: Int? = null) {
        // Top, right and bottom are always set to null, so any drawable already on those sides is
        // removed as well.
        val left = leftResId?.let { ContextCompat.getDrawable(textView.context, it) }
        textView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null)
    }
}
