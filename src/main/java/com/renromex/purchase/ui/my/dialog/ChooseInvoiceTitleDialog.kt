/*
 * Presents a bottom-anchored, full-width list of saved invoice headers and reports every user
 * action to one OnItemClickListener, tagged with a Type. Tapping a row reports CLICK, and its edit
 * and delete icons report EDIT and DELETE, each with that row's header. The add text reports ADD
 * with a null header. The adapter captures the listener when onCreate builds it, so the listener
 * must be assigned before the dialog is first shown. setTitleList and deleteHeader only work after
 * onCreate has created the adapter.
 */
package com.renromex.purchase.ui.my.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.BaseRecycleAdapter
import com.renromex.database.bean.InvoiceHeader
import com.renromex.purchase.R
import com.util.ScreenUtils

class ChooseInvoiceTitleDialog(context: Context) : Dialog(context, R.style.DialogBottom) {

    /**
     * Read when the adapter is built and again when setStyle sizes the window; only its size at
     * onCreate time decides the window height.
     */
    private var titleList: List<InvoiceHeader> = ArrayList()

    var onItemListener: OnItemClickListener? = null

    private lateinit var adapter: InvoiceTitleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_invoice_title_view)

        initView()
        initLis()
        setStyle()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(context, R.drawable.divider_trans_v_10dp)
        decoration.setDrawable(drawable!!)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(decoration)

        // Passes the current onItemListener by value, so reassigning onItemListener after this
        // point does not reach the rows.
        adapter = InvoiceTitleAdapter(context, titleList, onItemListener)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    private fun initLis() {
        findViewById<TextView>(R.id.add_tv).setOnClickListener {
            onItemListener?.onClick(null, Type.ADD)
        }
    }

    private fun setStyle() {
        val param = window!!.attributes
        param.width = ScreenUtils.getScreenWidth()
        // Limit the height once the list gets long
        if (titleList.size > 3)
            // For example, four headers set this fixed height, while three leave the layout's own
            // height in place.
            param.height = ScreenUtils.getScreenHeight() - 700
        window!!.attributes = param
        window!!.setGravity(Gravity.BOTTOM)
    }

    /**
     * Keeps the list for later size checks and hands it to the adapter; the window height is not
     * recomputed here.
     */
    fun setTitleList(list: List<InvoiceHeader>) {
        this.titleList = list
        adapter.update(list)
    }

    fun deleteHeader(header: InvoiceHeader?) {
        if (header != null) {
            adapter.delete(header)
        }
    }

    private class InvoiceTitleAdapter(
            context: Context,
            list: List<InvoiceHeader>,
            private val onItemListener: OnItemClickListener?
    ) : BaseRecycleAdapter<InvoiceHeader>(context, list) {

        override fun getLayoutId() = R.layout.item_invoice_title_view

        override fun convertContentView(itemView: View, item: InvoiceHeader?, position: Int) {
            if (item == null) return
            itemView.findViewById<TextView>(R.id.name_tv).text = item.titleName
            // A titleType of "1" shows the company label; any other value, including null, shows
            // the person label.
            itemView.findViewById<TextView>(R.id.type_tv).text = context.getString(
                    if (item.titleType == "1") R.string.invoice_company
                    else R.string.invoice_person
            )

            itemView.setOnClickListener { onItemListener?.onClick(item, Type.CLICK) }
            itemView.findViewById<ImageView>(R.id.edit_iv).setOnClickListener { onItemListener?.onClick(item, Type.EDIT) }
            itemView.findViewById<ImageView>(R.id.delete_iv).setOnClickListener { onItemListener?.onClick(item, Type.DELETE) }
        }
    }

    interface OnItemClickListener {
        fun onClick(header: InvoiceHeader?, type: Type)
    }

    enum class Type {
        CLICK, DELETE, EDIT, ADD
    }

}
