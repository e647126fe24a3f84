/*
 * Shows app-wide toasts on the main thread. show(text) hands itself to the main looper when called
 * from another thread. It then builds a fresh styled Toast through createToast, lets the current
 * interceptor veto it, and cancels the previously shown toast before showing the new one. init
 * must run before any show, because application and style are lateinit and are read on every call.
 * lastToast is written only after the main-thread check in show.
 */
package com.util.toast

import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.util.toast.style.ToastWhiteStyle

/**
 * 吐司：在主线程显示 android.widget.Toast，显示前先交给拦截器；新的吐司会取消上一个
 */
object ToastUtils {
    private lateinit var application: Application
    private lateinit var style: ToastWhiteStyle
    /**
     * Starts as the base interceptor, so empty or null text is dropped until another interceptor
     * is set.
     */
    private var interceptor: ToastInterceptor = ToastInterceptor()
    private var lastToast: Toast? = null

    fun init(application: Application, style: ToastWhiteStyle) {
        this.application = application
        this.style = style
    }

    fun setToastInterceptor(interceptor: ToastInterceptor) {
        this.interceptor = interceptor
    }

    fun show(@StringRes id: Int) {
        show(application.getText(id))
    }

    /**
     * Shows the text. Off the main thread the toast is posted to it.
     */
    fun show(text: CharSequence?) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters show on the main thread, where the looper check passes; nothing is shown
            // before this call returns.
            Handler(Looper.getMainLooper()).post { show(text) }
            return
        }
        val toast = createToast(application)
        // The toast is built before the veto so the interceptor receives it; a vetoed toast leaves
        // lastToast untouched.
        if (interceptor.intercept(toast, text)) {
            return
        }
        // Texts longer than 20 characters stay for the long duration.
        toast.duration = if ((text?.length ?: 0) > 20) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        toast.setText(text)
        // Cancelling the previous toast first means two quick calls leave only the second one
        // showing, instead of queueing it behind the first.
        lastToast?.cancel()
        lastToast = toast
        toast.show()
    }

    /**
     * A toast whose view is a TextView drawn in the style. The view has the id
     * android.R.id.message, which Toast.setText writes to.
     */
    @Suppress("DEPRECATION")
    private fun createToast(application: Application): Toast {
        val toast = Toast(application)
        val textView = TextView(application)
        textView.id = android.R.id.message
        textView.setTextColor(style.textColor)
        // textSize is already in pixels (ToastWhiteStyle converts it from sp), so COMPLEX_UNIT_PX
        // keeps it from being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize)
        textView.maxLines = style.maxLines
        textView.setPadding(style.paddingHorizontal, style.paddingVertical, style.paddingHorizontal, style.paddingVertical)
        val background = GradientDrawable()
        background.setColor(style.backgroundColor)
        background.cornerRadius = style.cornerRadius
        textView.background = background
        toast.view = textView
        toast.setGravity(style.gravity, style.xOffset, style.yOffset)
        return toast
    }
}
