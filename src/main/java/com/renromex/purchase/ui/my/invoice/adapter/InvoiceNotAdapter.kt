/*
 * Binds each Order into the InvoiceOderView row of item_my_invoice. The row's apply click stores
 * the order as the adapter's selectItem and then calls onItemListener with type 0, the order and a
 * null invoice.
 */
package com.renromex.purchase.ui.my.invoice.adapter

import android.content.Context
import android.view.View
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.Order
import com.renromex.purchase.R
import com.renromex.purchase.view.InvoiceOderView

class InvoiceNotAdapter(context: Context, list: List<Order>) : BaseRecycleAdapter<Order>(context, list) {

    var onItemListener: InvoiceOderView.OnItemListener?=null

    private val layoutId: Int = R.layout.item_my_invoice

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun convertContentView(itemView: View, data: Order?, postion: Int) {
        data?.let {
            itemView.findViewById<InvoiceOderView>(R.id.item_view).setOrder(data)
            itemView.findViewById<InvoiceOderView>(R.id.item_view).setApplyClickListener {
                // Stored before the callback, so the listener can already read selectItem.
                selectItem = data
                onItemListener?.itemListener(0,data,null)
            }
        }
    }

}
