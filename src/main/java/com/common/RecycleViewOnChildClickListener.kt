package com.common

import android.view.View

interface RecycleViewOnChildClickListener<T> {
    /**
     * item is the bound, non-null item of the clicked row.
     */
    fun onItemClick(view: View, item: T, position: Int)
}
