package com.util

import android.content.res.Resources

/**
 * 状态栏
 */
object BarUtils {
    /**
     * Status bar height in px from the system dimen status_bar_height; 0 when there is none.
     */
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }
}
