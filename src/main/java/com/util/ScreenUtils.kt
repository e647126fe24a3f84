package com.util

import android.content.Context

/**
 * 屏幕尺寸
 */
object ScreenUtils {
    /**
     * Screen width in px, from the application's display metrics.
     */
    fun getScreenWidth(): Int = Utils.getApp()!!.resources.displayMetrics.widthPixels

    /**
     * Screen height in px, from the application's display metrics.
     */
    fun getScreenHeight(): Int = Utils.getApp()!!.resources.displayMetrics.heightPixels

    /**
     * Status bar height in px from the system dimen status_bar_height; 0 when there is none.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
