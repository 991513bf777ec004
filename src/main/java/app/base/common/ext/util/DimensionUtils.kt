/*
 * Converts dp and sp to pixels and returns the screen width, all read from Resources.getSystem(),
 * so no context is needed. For example, at density 2, dpToPx(8f) gives 16f.
 */
package app.base.common.ext.util

import android.content.res.Resources
import android.util.TypedValue

object DimensionUtils {

    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    }

    fun spToPx(sp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)
    }

    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }
}
