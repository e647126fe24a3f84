package com.common

import android.view.View

interface RecycleViewOnChildClickListener<T> {
    /**
     * item is nullable, so handlers must check it before use.
     */
    fun onItemClick(view: View, item: T?, position: Int)
}
