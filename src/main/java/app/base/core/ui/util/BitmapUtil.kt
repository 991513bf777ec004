/*
 * Draws a view into a bitmap even when the view is not attached to a window, because it measures
 * and lays the view out itself first.
 */
package app.base.core.ui.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.base.common.ext.util.DimensionUtils

object BitmapUtil {

    /**
     * Lays view out at the screen width and its natural height and draws it into a new bitmap.
     * Returns null when the measured size is 0.
     */
    fun fromView(view: View): Bitmap? {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(DimensionUtils.getScreenWidth(), View.MeasureSpec.EXACTLY)
        // UNSPECIFIED with size 0 lets the view take whatever height its content needs.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        val width = view.measuredWidth
        val height = view.measuredHeight
        if (width <= 0 || height <= 0) {
            return null
        }
        // Layout must come after measure and before draw, otherwise the view and its children have
        // no positions to draw at.
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
