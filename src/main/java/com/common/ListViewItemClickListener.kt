package com.common

import android.view.View

/**
 * listView item and child click
 */
interface ListViewItemClickListener<T> {
    /**
     * t may be null; position is the clicked row.
     */
    fun itemClick(view: View, t: T?, position: Int)
}
