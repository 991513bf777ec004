/*
 * Colours a character range of a text with a foreground span, resolving the colour resource
 * against the application context.
 */
package app.common.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.jallelin.common.ccc.base.BaseApplication

object SpanUtil {

    /**
     * Colours the characters from start (inclusive) to end (exclusive) of span.
     */
    fun setTextColor(span: SpannableString, start: Int, end: Int, @ColorRes colorRes: Int) {
        // end must lie within the text and must not come before start, or setSpan throws. For
        // "ab12cd" with start 2 and end 4, only "12" is coloured.
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(BaseApplication.INSTANCE, colorRes)),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    fun highlight(text: String, start: Int, end: Int, @ColorRes colorRes: Int): CharSequence {
        val span = SpannableString(text)
        setTextColor(span, start, end, colorRes)
        return span
    }
}
