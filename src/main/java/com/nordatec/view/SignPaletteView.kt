package com.nordatec.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Signature pad: strokes drawn with a finger in penColor on backColor. save writes what is drawn
 * to an image file.
 */
class SignPaletteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Each finished or running stroke with the colour it was drawn in.
     */
    private val strokes = mutableListOf<Pair<Path, Int>>()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)
    }

    var penColor: Int = Color.BLACK

    var backColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    private var currentPath: Path? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val path = Path()
                path.moveTo(event.x, event.y)
                currentPath = path
                strokes.add(path to penColor)
                // The parent must not take the stroke as a scroll.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> currentPath?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentPath?.lineTo(event.x, event.y)
                currentPath = null
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawSign(canvas)
    }

    private fun drawSign(canvas: Canvas) {
        canvas.drawColor(backColor)
        for ((path, color) in strokes) {
            paint.color = color
            canvas.drawPath(path, paint)
        }
    }

    /**
     * Removes every stroke.
     */
    fun clear() {
        strokes.clear()
        currentPath = null
        invalidate()
    }

    /**
     * Writes the pad at its current size to path: JPEG for a .jpg/.jpeg name, PNG otherwise.
     * Missing parent folders are created. Returns false when the file could not be written.
     */
    fun save(path: String): Boolean {
        if (width <= 0 || height <= 0) return false
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawSign(Canvas(bitmap))
        val file = File(path)
        val format = if (file.name.endsWith(".jpg", true) || file.name.endsWith(".jpeg", true)) {
            Bitmap.CompressFormat.JPEG
        } else {
            Bitmap.CompressFormat.PNG
        }
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } finally {
            bitmap.recycle()
        }
    }
}
