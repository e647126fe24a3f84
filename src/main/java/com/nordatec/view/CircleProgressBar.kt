/*
 * Fits the ring into the largest centred square inside the padding. setMax and setProgress only
 * store the value and invalidate, which triggers a redraw. The track and arc paints share an 8 dp
 * stroke, and the arc colour is read once from the theme when the view is built.
 */
package com.nordatec.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * Ring that shows progress / max as an arc drawn clockwise from the top, over a grey track.
 * The arc takes the theme's accent colour.
 */
class CircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var max = 100
    private var progress = 0f

    private val strokeWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics
    )

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircleProgressBar.strokeWidth
        color = Color.parseColor("#EEEEEE")
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircleProgressBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = accentColor(context)
    }

    private val oval = RectF()

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the oval's edge, so the oval is inset by half the stroke width
        // to keep the whole ring inside the square.
        val half = strokeWidth / 2
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        // Example: a 300 x 200 px view with no padding gives size 200 and left 50, which centres
        // the square horizontally.
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        oval.set(left + half, top + half, left + size - half, top + size - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // A max of 0 or less shows an empty ring; progress beyond max shows a full one.
        if (max > 0) {
            // Example: progress 25 with max 100 gives 0.25, a 90 degree sweep. The start angle of
            // -90 puts the arc's start at the top.
            val sweep = 360f * (progress / max).coerceIn(0f, 1f)
            canvas.drawArc(oval, -90f, sweep, false, progressPaint)
        }
    }

    private fun accentColor(context: Context): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent))
        // Falls back to a fixed default colour when the theme has no colorAccent. recycle releases
        // the attribute array once the colour is read.
        val color = typedArray.getColor(0, Color.parseColor("#FF6F00"))
        typedArray.recycle()
        return color
    }
}
