package com.nordatec.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView for HTML inside a scrolling page: unless its height is fixed, it measures to the full
 * height of its content and leaves the scrolling to the parent.
 */
class NoScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }

    /**
     * Shows an HTML fragment (e.g. the goods description); null shows an empty page.
     */
    fun loadData(data: String?) {
        loadDataWithBaseURL(null, data ?: "", "text/html", "utf-8", null)
    }
}
