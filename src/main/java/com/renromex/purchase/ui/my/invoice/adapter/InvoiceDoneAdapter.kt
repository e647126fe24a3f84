/*
 * Binds each Invoice into the InvoiceOderView row of item_my_invoice. The row's apply click goes
 * to onItemListener with type 1, a null order and the invoice, so a single listener can tell this
 * list from the order list, which sends type 0.
 */
package com.renromex.purchase.ui.my.invoice.adapter

import android.content.Context
import android.view.View
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.Invoice
import com.renromex.purchase.R
import com.renromex.purchase.view.InvoiceOderView

class InvoiceDoneAdapter(context: Context, list: List<Invoice>) : BaseRecycleAdapter<Invoice>(context, list) {

    var onItemListener: InvoiceOderView.OnItemListener?=null

    private val layoutId: Int = R.layout.item_my_invoice

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun convertContentView(itemView: View, data: Invoice?, postion: Int) {
        data?.let {
            itemView.findViewById<InvoiceOderView>(R.id.item_view).setInvoice(data)
            itemView.findViewById<InvoiceOderView>(R.id.item_view).setApplyClickListener {
                // With no listener set, the click does nothing.
                onItemListener?.itemListener(1,null,data)
            }
        }
    }

}
