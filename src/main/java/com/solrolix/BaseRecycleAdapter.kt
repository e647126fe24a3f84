/*
 * Generic RecyclerView adapter that holds a context, a backing list and an optional item click
 * listener. Subclasses supply the item view and wrap it in a ViewHolder, which onCreateViewHolder
 * joins up, while binding data stays with subclasses.
 */
package com.solrolix

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.common.RecycleViewOnItemClickListener

abstract class BaseRecycleAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>{
    protected var mItemClickListener: RecycleViewOnItemClickListener<T>? = null
    protected var context: Context
    var list: List<T>?
        protected set

    constructor(context: Context, list: List<T>) : super() {
        this.context = context
        this.list = list
    }

    fun setOnItemClickListener(itemClickListener: RecycleViewOnItemClickListener<T>) {
        mItemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are shown.
        return list?.size ?: 0
    }

    fun getObject(position: Int): T {
        // Throws if the list is null or the position is out of range.
        return list!![position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return newViewHolder(getLayoutView())
    }

    /**
     * 获取item的layout
     */
    abstract fun getLayoutView(): View

    /**
     * 返回对应的viewHold
     */
    abstract fun newViewHolder(itemView: View): RecyclerView.ViewHolder
}
