/*
 * Holds the fixed look of the toast that ToastUtils builds: colours, centred gravity, and sizes
 * converted once from dp and sp into pixels using the display metrics of the given context.
 */
package com.util.toast.style

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity

/**
 * 白色吐司样式：浅色圆角背景，深色文字，屏幕居中
 */
class ToastWhiteStyle(context: Context) {
    private val metrics = context.resources.displayMetrics

    val gravity: Int = Gravity.CENTER
    val xOffset: Int = 0
    val yOffset: Int = 0

    val backgroundColor: Int = Color.parseColor("#EAEAEA")
    val textColor: Int = Color.parseColor("#BB000000")

    // 文字大小（px）
    val textSize: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, metrics)
    val cornerRadius: Float = dp2px(8f).toFloat()
    val paddingHorizontal: Int = dp2px(24f)
    val paddingVertical: Int = dp2px(16f)
    val maxLines: Int = 3

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, so 11.6 becomes 12 and 11.4
     * becomes 11.
     */
    private fun dp2px(dp: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f).toInt()
}
