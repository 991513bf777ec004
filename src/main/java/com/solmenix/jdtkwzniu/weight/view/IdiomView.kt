/*
 * Draws a horizontal row of tiles, one for each string given to setData, each a scaled background
 * bitmap with its string centred on it in large bold text. onMeasure fixes the height at one third
 * of the width, and onDraw splits the width evenly among the strings. The spacing, bitmap and
 * source rect are created lazily on first draw and reused, and the single destination RectF is
 * overwritten for each tile.
 */
package com.solmenix.jdtkwzniu.weight.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.solmenix.jdtkwzniu.R

import app.base.common.ext.util.DimensionUtils

import kotlin.jvm.JvmOverloads

/**
 * 成语
 */
class IdiomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): View(context, attrs, defStyleAttr) {
    private var list: List<String>? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(R.color.color_f733)
        textSize = DimensionUtils.spToPx(35f)
        isFakeBoldText = true
        textAlign = Paint.Align.CENTER
    }
    private val space: Float by lazy {
        DimensionUtils.dpToPx(8f)
    }
    private val bgBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.mipmap.ic_idiom_bg)
    }
    private val bgSrcRect: Rect by lazy {
        Rect(0, 0, bgBitmap.width, bgBitmap.height)
    }
    private val bgDstRect: RectF by lazy {
        RectF()
    }

    private fun getTextBaseline(paint: Paint): Int {
        // Offset from the vertical centre to the baseline, since ascent is negative: with ascent
        // -40 and descent 10 it gives 50/2 - 10 = 15, which centres the glyph box.
        return paint.fontMetricsInt.run { (descent - ascent) / 2 - descent }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        list?.takeIf { it.isNotEmpty() }?.let {
            // Example: width 600, four strings, space 8 gives tiles 142 wide; tile 0 starts at 4
            // and tile 3 ends at 596, leaving half a gap at each edge.
            val tileWidth = (measuredWidth / it.size) - space
            // Keeps the bitmap's aspect ratio, and top and bottom are mirrored so the tile is
            // vertically centred.
            val tileHeight = (tileWidth * bgBitmap.height) / bgBitmap.width
            bgDstRect.top = (measuredHeight - tileHeight) / 2f
            bgDstRect.bottom = measuredHeight - bgDstRect.top

            val textBaseline = getTextBaseline(textPaint)

            it.forEachIndexed { index, s ->
                bgDstRect.left = space * (0.5f + index) + (index * tileWidth)
                bgDstRect.right = bgDstRect.left + tileWidth
                canvas.drawBitmap(bgBitmap, bgSrcRect, bgDstRect, textPaint)

                // An empty string still gets its background tile, just no text.
                if (!s.isNullOrEmpty()) {
                    canvas.drawText(s, bgDstRect.left + bgDstRect.width() / 2, measuredHeight / 2f + textBaseline, textPaint)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width passes through unchanged; height is always exactly width / 3.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 3, MeasureSpec.EXACTLY))
    }

    fun setData(list: List<String>?) {
        this.list = list
        // Only a redraw is requested, because the measured size does not depend on the list.
        invalidate()
    }
}
