/*
 * A clickable text span that forwards clicks to a View.OnClickListener and draws its text without
 * underline, in linkColor, or in the paint's own link color when linkColor is 0.
 */
package com.common

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Because it also implements View.OnClickListener, the same object can be set as a view's click
 * listener.
 */
open class SpanClickable : ClickableSpan, View.OnClickListener {

    private val listener: View.OnClickListener
    private val linkColor: Int

    constructor(listener: View.OnClickListener, linkColor: Int = 0) {
        this.listener = listener
        this.linkColor = linkColor
    }

    override fun onClick(v: View) {
        listener.onClick(v)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = if (linkColor == 0) ds.linkColor else linkColor
        ds.isUnderlineText = false
    }
}
