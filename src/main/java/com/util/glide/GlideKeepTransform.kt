package com.util.glide

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.util.BitmapUtil
import java.security.MessageDigest

/**
 * 按目标宽度重新生成位图
 */
class GlideKeepTransform @JvmOverloads constructor(context: Context, dp: Int = 10) : BitmapTransformation() {
    private var radius: Float = 0f

    init {
        // Density times dp in pixels, e.g. density 3 and dp 10 give 30. Only getId reads it.
        radius = Resources.getSystem().displayMetrics.density * dp
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // 宽度与目标不同时按原图宽高比重新计算高度
        val height = if (toTransform.width != outWidth) {
            // Height over width of the source, e.g. a 1200×800 source at width 600 gives 400.
            val ratio =  toTransform.height.toFloat() / toTransform.width
            (outWidth * ratio).toInt()
        } else {
            outHeight
        }
        // The input bitmap belongs to Glide, which puts it back into its pool.
        return BitmapUtil.getBitmap(toTransform, outWidth, height)
    }

    fun getId(): String = javaClass.name + Math.round(radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

    }
}
