/*
 * Extends the single-layout adapter to several row layouts. A subclass fills items with type and
 * layout pairs in initMultipleLayoutId. getItemViewType reports a row's getItemType when that type
 * is registered, and onCreateViewHolder inflates the layout paired with it.
 */
package com.common

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseMultipleRecycleAdapter<T: MultiItemEntity>(context: Context, list: List<T>?) :
    BaseRecycleAdapter<T>(context, list) {
    /**
     * layout id
     */
    private var layoutId = 0

    /**
     * views id
     */
    protected val items = mutableListOf<MultipleItemView>()

    /**
     * Runs during construction, before the subclass's own properties are initialized, so
     * initMultipleLayoutId can rely only on items and constructor arguments.
     */
    init {
        items.clear()
        initMultipleLayoutId()
    }

    abstract fun initMultipleLayoutId()

    override fun getLayoutId() = layoutId

    override fun getItemViewType(position: Int): Int {
        var type = super.getItemViewType(position)
        // A row whose type is not in items keeps the default type 0.
        if (list.isNullOrEmpty()) return type
        for(item in items) {
            if (list!![position].getItemType() == item.type) {
                type = item.type
                break
            }
        }
        return type
    }

    private fun getLayoutIdByType(viewType: Int): Int {
        if (list.isNullOrEmpty()) return 0
        for(item in items) {
            if (viewType == item.type) return item.layoutId
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflater.inflate(
            getLayoutIdByType(viewType), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        convertContentView(holder.itemView, list?.get(position), position)
    }


}
