package com.util.toast

import android.text.TextUtils
import android.widget.Toast

/**
 * Asked by ToastUtils before each toast is shown; returning true suppresses it.
 */
open class ToastInterceptor {
    /**
     * Suppresses a toast with empty (or null) text.
     */
    open fun intercept(toast: Toast, text: CharSequence?): Boolean {
        return TextUtils.isEmpty(text)
    }
}
