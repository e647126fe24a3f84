package com.util

import android.content.res.Resources

/**
 * 尺寸转换
 */
object SizeUtils {
    /**
     * dp to px with the system density, rounded. For example, 8dp at density 3 gives 24px.
     */
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
