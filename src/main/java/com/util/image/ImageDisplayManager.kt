package com.util.image

import android.app.Application
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/**
 * 图片选择器的图片显示（Glide），参数顺序为 (view, 图片)
 */
class ImageDisplayManager private constructor() {

    /**
     * Sets up Glide for the application before the first image is shown.
     */
    fun init(application: Application) {
        Glide.get(application)
    }

    fun loadImage(imageView: ImageView, url: String) {
        Glide.with(imageView).load(url).into(imageView)
    }

    fun loadImage(imageView: ImageView, @DrawableRes resId: Int) {
        Glide.with(imageView).load(resId).into(imageView)
    }

    companion object {
        private val sInstance = ImageDisplayManager()

        fun getInstance(): ImageDisplayManager = sInstance
    }
}
