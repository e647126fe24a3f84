package com.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

/**
 * 位图处理
 */
object BitmapUtil {
    /**
     * A new bitmap of width × height with the source scaled to fill it. It is always a new bitmap,
     * so the caller may recycle the source afterwards.
     */
    fun getBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val config = bitmap.config ?: Bitmap.Config.ARGB_8888
        val result = Bitmap.createBitmap(width, height, config)
        val matrix = Matrix()
        matrix.setScale(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        Canvas(result).drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }
}
