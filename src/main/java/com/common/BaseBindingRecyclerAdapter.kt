/*
 * Abstract RecyclerView adapter that inflates one data-binding layout for every row and passes
 * each binding and its item to subclasses through bindViewHolder. onCreateViewHolder inflates
 * layoutId into a binding wrapped in a private holder. onBindViewHolder unwraps that binding and
 * hands it datas[position]. A null list shows zero rows, and update swaps in a new list and
 * redraws every row.
 */
package com.common

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBindingRecyclerAdapter<T: ViewDataBinding, E>(
        protected var context: Context,
        protected var datas: List<E>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected var inflater: LayoutInflater?
    protected var binding: T? = null
    var itemClickListener: RecycleViewOnItemClickListener<E>? = null

    @get:LayoutRes
    abstract val layoutId: Int
    abstract fun bindViewHolder(binding: T, item: E, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (layoutId <= 0) throw RuntimeException("layoutId not found")
        // The binding field keeps only the most recently inflated row; each holder carries its own
        // binding, and that is the one onBindViewHolder uses.
        binding = DataBindingUtil.inflate(inflater!!, layoutId, parent, false)
        return RecyclerViewHolder(binding!!)
    }

    override fun getItemCount(): Int {
        return datas?.size?: 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as RecyclerViewHolder<T>).binding
        // datas cannot be null here, because a null list reports zero items, so no row is ever
        // bound.
        bindViewHolder(binding, datas!![position], position)
    }

    fun update(datas: List<E>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    private inner class RecyclerViewHolder<T: ViewDataBinding>(var binding: T) : RecyclerView.ViewHolder(binding.root)

    init {
        inflater = LayoutInflater.from(context)
    }
}
