/*
 * Binds a nullable list to ListView or GridView rows: getView fetches or inflates a row through
 * ViewHolder, lets the subclass's convert fill it with the item, and returns the row view. update
 * swaps the list and asks the attached list to redraw.
 */
package com.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.annotation.LayoutRes

/**
 * BaseAdapter for ListView/GridView rows of one layout; subclasses fill a row in convert.
 */
abstract class CommonAdapter<T>(
    protected val context: Context,
    var mDatas: MutableList<T>?,
    @LayoutRes private val layoutId: Int
) : BaseAdapter() {

    /**
     * A null list counts as empty, so no rows are requested.
     */
    override fun getCount(): Int = mDatas?.size ?: 0

    override fun getItem(position: Int): T? = mDatas?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder = ViewHolder.get(context, convertView, parent, layoutId)
        convert(holder, getItem(position), position)
        return holder.convertView
    }

    abstract fun convert(holder: ViewHolder, item: T?, position: Int)

    open fun update(datas: MutableList<T>?) {
        mDatas = datas
        notifyDataSetChanged()
    }
}
