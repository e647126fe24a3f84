package com.common

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text in textColor on a rounded background of bgColor (a tag in front of a title).
 * The padding and corner radius follow the text size.
 */
class RoundBackgroundColorSpan(private val bgColor: Int, private val textColor: Int) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // The span keeps the line height of its own text.
        fm?.let { paint.getFontMetricsInt(it) }
        return (paint.measureText(text ?: "", start, end) + 2 * padding(paint)).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val oldColor = paint.color
        val padding = padding(paint)
        val width = paint.measureText(text ?: "", start, end) + 2 * padding
        paint.color = bgColor
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), padding, padding, paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + padding, y.toFloat(), paint)
        // The paint is shared with the rest of the line.
        paint.color = oldColor
    }

    private fun padding(paint: Paint): Float = paint.textSize / 4
}
