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
        // 宽度与目标不同时按原图宽高比（整数）重新计算高度
        val height = if (toTransform.width != outWidth) {
            // Integer ratio, e.g. a 1200×800 source gives 1, so height stays 800.
            val h =  toTransform.width / toTransform.height
            toTransform.height * h
        } else {
            outHeight
        }
        val result = BitmapUtil.getBitmap(toTransform, outWidth, height)
        // The input bitmap is recycled here and must not be used afterwards.
        toTransform.recycle()
        return result
    }

    fun getId(): String = javaClass.name + Math.round(radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

    }
}
