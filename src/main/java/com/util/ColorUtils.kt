package com.util

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 颜色
 */
object ColorUtils {
    /**
     * The color value of a color resource, read through the application.
     */
    @ColorInt
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(Utils.getApp()!!, id)
}
