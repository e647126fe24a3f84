/*
 * Holds a nullable list and binds every row through one layout from getLayoutId and the subclass's
 * convertContentView. update, addData and delete change the list and then notify the RecyclerView.
 * addData and delete cast the list to MutableList, so they need a mutable list to have been passed
 * in. The click listeners and selectItem are stored for subclasses to use.
 */
package com.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecycleAdapter<T>(
    protected var context: Context,
    protected var list: List<T>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val inflater: LayoutInflater

    var itemClickListener: RecycleViewOnItemClickListener<T>? = null
    var childClickListener: RecycleViewOnChildClickListener<T>? = null

    var selectItem: T? = null

    abstract fun getLayoutId(): Int

    fun setOnItemClickListener(itemClickListener: RecycleViewOnItemClickListener<T>) {
        this.itemClickListener = itemClickListener
    }

    init {
        inflater = LayoutInflater.from(context)
        this.list = list
    }

    override fun getItemCount(): Int {
        // A null list and an empty one both count as 0 rows.
        return if(list.isNullOrEmpty()) 0
        else list!!.size
    }

    /**
     * Returns null only when list is null; a position outside the list throws.
     */
    fun getObject(position: Int): T? {
        return list?.get(position)
    }

    open fun update(datas: List<T>) {
        // Same size gives a range change, for example 5 old and 5 new gives
        // notifyItemRangeChanged(0, 5); 5 old and 3 new gives notifyDataSetChanged. No old rows
        // give an insert of the new ones.
        if (list.isNullOrEmpty()) {
            notifyItemRangeInserted(0, datas.size)
        } else {
            if(list!!.size == datas.size) {
                notifyItemRangeChanged(0, datas.size)
            } else {
                notifyDataSetChanged()
            }

        }
        // The notify calls above take their counts from the old list and datas before this
        // replaces it.
        list = datas
    }

    fun addData(datas: List<T>) {
        (list as MutableList<T>?)?.addAll(datas)
        // The whole list is redrawn; with a null list nothing is added or removed.
        notifyDataSetChanged()
    }

    fun delete(t: T) {
        (list as MutableList<T>?)?.remove(t)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflater.inflate(getLayoutId(), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        convertContentView(holder.itemView, list?.get(position), position)
    }

    abstract fun convertContentView(itemView: View, item: T?, position: Int)

    protected class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
