package com.solrolix.photoview

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * 查看大图用的ImageView。
 * It shows the image as any ImageView does; setAbleZoomMinScale only keeps the smallest zoom
 * allowed, as this view does not zoom.
 */
class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var mAbleZoomMinScale = 1f

    /**
     * 设置最小可缩放的比例
     */
    fun setAbleZoomMinScale(scale: Float) {
        mAbleZoomMinScale = scale
    }
}
