package com.common

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * Row holder of CommonAdapter. It is kept in the row view's tag, so a recycled row reuses the
 * views it has already looked up.
 */
class ViewHolder private constructor(val convertView: View) {

    private val views = SparseArray<View>()

    init {
        convertView.tag = this
    }

    /**
     * The view with the given id inside this row; found once, then cached.
     */
    fun getView(@IdRes viewId: Int): View {
        var view = views.get(viewId)
        if (view == null) {
            view = convertView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view
    }

    fun setOnClickListener(@IdRes viewId: Int, listener: View.OnClickListener) {
        getView(viewId).setOnClickListener(listener)
    }

    companion object {
        /**
         * Reuses the holder of a recycled row, or inflates the layout for a new one.
         */
        internal fun get(context: Context, convertView: View?, parent: ViewGroup, @LayoutRes layoutId: Int): ViewHolder {
            return convertView?.tag as? ViewHolder
                ?: ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
        }
    }
}
