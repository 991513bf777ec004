/*
 * Paints text in up to four layers: a stroked outline drawn by a hidden second TextView, the
 * normal text with an optional inner blur, an extra pass with an outer shadow, and a pass with a
 * vertical gradient shader. All styling is read once from the MagicTextView attributes in init.
 * The gradient is built in onLayout from the laid-out height. The outline view is kept in step in
 * onMeasure, onLayout and setLayoutParams so that it matches this view's text and bounds.
 */
package com.solmenix.jdtkwzniu.weight.view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.solmenix.jdtkwzniu.R

import kotlin.jvm.JvmOverloads

/**
 * 内发光
 */
class MagicTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var linearGradient: LinearGradient? = null
    private var startColor = 0
    private var endColor = 0
    private var strokeWidth = 0f
    private var strokeColor = 0
    private var italicPaddingRight = 0
    private var blurRadius = 0f
    private var innerShadow: Shadow? = null
    private var outerShadow: Shadow? = null
    private var blurMask: BlurMaskFilter? = null
    private var borderTv: TextView? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MagicTextView).apply {
            startColor = getColor(R.styleable.MagicTextView_startColor, Color.TRANSPARENT);
            endColor = getColor(R.styleable.MagicTextView_endColor, Color.TRANSPARENT);
            strokeWidth = getDimension(R.styleable.MagicTextView_strokeWidth, 0f);
            strokeColor = getColor(R.styleable.MagicTextView_strokeColor, Color.TRANSPARENT);
            italicPaddingRight = getDimensionPixelSize(R.styleable.MagicTextView_italicPaddingRight, 0);
            // Read as a plain float rather than a dimension, so the value is not scaled by
            // density.
            blurRadius = getFloat(R.styleable.MagicTextView_blurRadius, 0f);

            // A shadow exists only when its colour attribute is present; its radius and offsets
            // default to 0.
            if (hasValue(R.styleable.MagicTextView_innerShadowColor)) {
                innerShadow = Shadow(
                        getDimension(R.styleable.MagicTextView_innerShadowRadius, 0f),
                        getDimension(R.styleable.MagicTextView_innerShadowDx, 0f),
                        getDimension(R.styleable.MagicTextView_innerShadowDy, 0f),
                        getColor(R.styleable.MagicTextView_innerShadowColor, Color.TRANSPARENT))
            }

            if (hasValue(R.styleable.MagicTextView_outerShadowColor)) {
                outerShadow = Shadow(
                        getDimension(R.styleable.MagicTextView_outerShadowRadius, 0f),
                        getDimension(R.styleable.MagicTextView_outerShadowDx, 0f),
                        getDimension(R.styleable.MagicTextView_outerShadowDy, 0f),
                        getColor(R.styleable.MagicTextView_outerShadowColor, Color.TRANSPARENT))
            }

            recycle()
        }

        if (blurRadius > 0f) {
            // INNER keeps the blur inside the glyph shapes; onDraw applies it to every pass that
            // uses this view's paint.
            blurMask = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.INNER)
        }

        if (strokeWidth > 0f) {
            // Built from the same attrs and style so it picks up the same text size and font. A
            // stroke colour of 0 falls back to this view's text colour as it is at construction
            // time.
            borderTv = TextView(context, attrs, defStyleAttr).apply {
                setTextColor(strokeColor.let {
                    if (it == 0) {
                        this@MagicTextView.currentTextColor
                    } else {
                        it
                    }
                })
                gravity = this@MagicTextView.gravity
                paint.apply {
                    strokeWidth = this@MagicTextView.strokeWidth
                    strokeJoin = Paint.Join.ROUND
                    style = Paint.Style.STROKE
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn first so every fill pass lands on top of the outline.
        borderTv?.draw(canvas)

        paint.maskFilter = blurMask

        super.onDraw(canvas)

        outerShadow?.let {
            paint.setShadowLayer(it.r, it.dx, it.dy, it.color)
            super.onDraw(canvas)
            // Restores this view's own shadow so the next frame's base pass is drawn without the
            // outer shadow.
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        }

        linearGradient?.let {
            paint.shader = it
            super.onDraw(canvas)

            // Cleared so the base pass in the next frame uses the plain text colour again.
            paint.shader = null
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            // Both colours must be non-zero. Because Color.TRANSPARENT is 0, an unset or
            // transparent colour disables the gradient. It runs top to bottom over the current
            // height and is rebuilt only when the layout changed.
            if (startColor != 0 && endColor != 0) {
                linearGradient = LinearGradient(0f, 0f, 0f, height.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
            }

            borderTv?.layout(left, top, right, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Copies the text before measuring, so that the outline is measured and drawn with the
        // same string.
        borderTv?.takeIf { it.text != text }?.apply {
            text = this@MagicTextView.text
            postInvalidate()
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        borderTv?.measure(widthMeasureSpec, heightMeasureSpec)

        // Adds extra width after normal measuring, leaving room for the overhang of italic glyphs.
        if (italicPaddingRight != 0) {
            setMeasuredDimension(measuredWidth + italicPaddingRight, measuredHeight)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        borderTv?.layoutParams = params
    }

    /**
     * Arguments for Paint.setShadowLayer: blur radius, x and y offsets, colour.
     */
    data class Shadow(val r: Float, val dx: Float, val dy: Float, val color: Int)
}
