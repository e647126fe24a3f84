/*
 * Binds each Order in the list to one refund or after-sale row: the row's RefundSaleItemView
 * receives the order, a status label is picked from afterSalesState, and a type icon and label
 * from applicationType. The row's detail, delete and appeal clicks are passed on to
 * itemOperationListener, which the host sets; while it is null those clicks do nothing.
 */
package com.renromex.purchase.ui.my.order.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.common.BaseRecycleAdapter
import com.renromex.database.bean.Order
import com.renromex.purchase.R
import com.renromex.purchase.view.RefundSaleItemView

class RefundAfterSaleAdapter(context: Context, list: MutableList<Order>?) : BaseRecycleAdapter<Order>(context, list) {
    /**
     * Read when a click happens rather than at bind time, so setting it after rows are bound still
     * takes effect for them.
     */
    var itemOperationListener: RefundSaleItemView.ItemOperationListener? = null

    private val layoutId = R.layout.item_refund_after_sale_view

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun convertContentView(itemView: View, item: Order?, position: Int) {
        // A null item binds nothing, leaving the row's views as they were.
        item?.apply {
            itemView.findViewById<RefundSaleItemView>(R.id.item_view).setOrder(item)
            // Any state other than 0, 1, 2 or 6 leaves status_desc_tv unchanged.
            when (item.afterSalesState) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.status_desc_tv).text = context.getString(R.string.sale_wait)
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.status_desc_tv).text = context.getString(R.string.refund_succeed)
                }
                // States 2 and 6 show the same closed label.
                2, 6 -> {
                    itemView.findViewById<TextView>(R.id.status_desc_tv).text = context.getString(R.string.refund_close)
                }
            }
            when (item.applicationType) {
                1 -> {
                    itemView.findViewById<ImageView>(R.id.type_iv).setImageResource(R.mipmap.icon_refund_change)
                    itemView.findViewById<TextView>(R.id.type_tv).text = context.getString(R.string.exchange_goods)
                    // Only exchange rows hide the amount; nothing here shows it again for the
                    // other types.
                    itemView.findViewById<RefundSaleItemView>(R.id.item_view).hideAmount()
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.type_iv).setImageResource(R.mipmap.icon_refund_money)
                    itemView.findViewById<TextView>(R.id.type_tv).text = context.getString(R.string.refund)
                }
                // Any other applicationType falls to the empty branch and leaves the icon and
                // label unchanged.
                3 -> {
                    itemView.findViewById<ImageView>(R.id.type_iv).setImageResource(R.mipmap.icon_refund_goods)
                    itemView.findViewById<TextView>(R.id.type_tv).text = context.getString(R.string.sales_return)
                }
                else -> {}
            }
            // Each lambda captures the item bound in this call, so a click reports the order that
            // was shown when the row was bound.
            itemView.findViewById<RefundSaleItemView>(R.id.item_view).toDetailListener {
                itemOperationListener?.detail(item)
            }
            itemView.findViewById<RefundSaleItemView>(R.id.item_view).deleteClickListener {
                itemOperationListener?.delete(item)
            }
            itemView.findViewById<RefundSaleItemView>(R.id.item_view).appealClickListener {
                itemOperationListener?.appeal(item)
            }
        }
    }
}
