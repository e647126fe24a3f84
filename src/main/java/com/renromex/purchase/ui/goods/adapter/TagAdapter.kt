/*
 * Holds a list of text labels for an AdapterView-style layout: clearAndAddAll refills the private
 * list and notifies, then getView puts label i into the tag_tv of item i. Item ids equal
 * positions.
 */
package com.renromex.purchase.ui.goods.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.renromex.purchase.R

/**
 * 评价筛选标签适配器（FlowTagLayout）
 */
class TagAdapter(private val context: Context) : BaseAdapter() {
    private val list = mutableListOf<String>()

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): String = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled view when one is passed in and inflates item_tag_view only otherwise,
        // so each call just sets the text.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_tag_view, parent, false)
        view.findViewById<TextView>(R.id.tag_tv).text = list[position]
        return view
    }

    /**
     * Replaces every tag with the given labels, in order, so positions match the list.
     */
    fun clearAndAddAll(datas: List<String>) {
        list.clear()
        list.addAll(datas)
        notifyDataSetChanged()
    }
}
