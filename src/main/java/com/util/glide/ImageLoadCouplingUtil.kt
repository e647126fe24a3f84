/*
 * Loads images into ImageViews through Glide from a url or path string, a drawable resource or a
 * file. An image can be shown as it is, center-cropped with rounded corners, or circle-cropped;
 * the circle form has no file overload. Each call loads into the view with into(), which replaces
 * any earlier request on that same view. One shared instance is reached through getInstance() or
 * the instance property.
 */
package com.util.glide

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.util.SizeUtils
import java.io.File

/**
 * 图片加载（Glide）：普通、圆角、圆形。请求跟随 ImageView 所在页面的生命周期
 */
class ImageLoadCouplingUtil private constructor() {

    fun loadImage(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }

    fun loadImage(@DrawableRes resId: Int, imageView: ImageView) {
        Glide.with(imageView).load(resId).into(imageView)
    }

    fun loadImage(file: File, imageView: ImageView) {
        Glide.with(imageView).load(file).into(imageView)
    }

    fun loadRoundImage(url: String?, imageView: ImageView) {
        round(Glide.with(imageView).load(url)).into(imageView)
    }

    fun loadRoundImage(@DrawableRes resId: Int, imageView: ImageView) {
        round(Glide.with(imageView).load(resId)).into(imageView)
    }

    fun loadRoundImage(file: File, imageView: ImageView) {
        round(Glide.with(imageView).load(file)).into(imageView)
    }

    fun loadCircleImage(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).circleCrop().into(imageView)
    }

    fun loadCircleImage(@DrawableRes resId: Int, imageView: ImageView) {
        Glide.with(imageView).load(resId).circleCrop().into(imageView)
    }

    // 居中裁剪后切圆角
    private fun <T> round(request: RequestBuilder<T>): RequestBuilder<T> {
        // The transforms run in order: the image is first cropped to the view's size, then its
        // corners are rounded, so the corner radius stays the same whatever the source size. At
        // density 3 the radius is 4 × 3 + 0.5 = 12.5, which rounds down to 12px.
        return request.transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(ROUND_RADIUS_DP)))
    }

    companion object {
        // 圆角半径（dp）
        private const val ROUND_RADIUS_DP = 4f

        private val sInstance = ImageLoadCouplingUtil()

        val instance: ImageLoadCouplingUtil
            @JvmName("instance") get() = sInstance

        fun getInstance(): ImageLoadCouplingUtil = sInstance
    }
}
