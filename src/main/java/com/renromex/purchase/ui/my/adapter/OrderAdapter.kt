/*
 * Binds each Order into an item_order_view row: shop name, status name, time and payment text, the
 * nested OrderListItemView, and up to three action buttons chosen by the order's numeric status.
 * Every click path first stores the tapped order in selectItem and then calls a listener inherited
 * from BaseRecycleAdapter. A tap on the whole row goes to itemClickListener. The delete,
 * change-address and pay buttons all share childClickListener, so a receiver tells them apart by
 * the view it is handed. pay_btn gets a different label for each status, so a listener that
 * receives it must also check the order's status to know which action was meant.
 */
package com.renromex.purchase.ui.my.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.Order
import com.renromex.purchase.R
import com.renromex.purchase.view.OrderListItemView

/**
 * 订单列表适配器
 *
 */
class OrderAdapter(context: Context, list: List<Order>) :
    BaseRecycleAdapter<Order>(context, list) {

    private val layoutId = R.layout.item_order_view

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * A null item skips all binding, so the row keeps whatever text, listeners and button
     * visibility it had before.
     */
    override fun convertContentView(itemView: View, item: Order?, position: Int) {
        if (item != null) {
            itemView.findViewById<TextView>(R.id.company_tv).text = item.shopName
            itemView.findViewById<TextView>(R.id.status_tv).text = item.statusName
            itemView.findViewById<OrderListItemView>(R.id.sub_recycler).setOrder(item)
            // The text is the order_time2 resource followed directly by createdTime, with no
            // separator added here.
            itemView.findViewById<TextView>(R.id.time_tv)!!.text =
                context.getString(R.string.order_time2) + item.createdTime
            // For a payAmount of 12.5 this builds the actual_payment resource followed by
            // "：¥12.5"; the colon is a full-width character.
            itemView.findViewById<TextView>(R.id.pay_value_tv)!!.text =
                context.getString(R.string.actual_payment) + "：¥" + item.payAmount


            // selectItem is set before the listener runs, so the listener can read it as the
            // current selection.
            itemView.setOnClickListener {
                selectItem = item
                itemClickListener?.onItemClick(itemView, item, position)
            }
            // The three action buttons below all report through the same childClickListener with
            // this item and position; only the clicked view tells them apart.
            itemView.findViewById<TextView>(R.id.delete_btn)
                .setOnClickListener { view ->
                    selectItem = item
                    childClickListener?.onItemClick(view,item, position)
                }
            itemView.findViewById<TextView>(R.id.change_address_btn)
                .setOnClickListener { view ->
                    selectItem = item
                    childClickListener?.onItemClick(view,item, position)
                }

            itemView.findViewById<TextView>(R.id.pay_btn)
                .setOnClickListener { view ->
                    selectItem = item
                    childClickListener?.onItemClick(view,item, position)
                }


            // Each branch sets the visibility of all three buttons, so a view bound earlier to an
            // order with another status does not keep its old buttons. For example, status 2 hides
            // delete and change address and shows only pay_btn, labelled confirm receipt.
            when (item.status) {
                // Status 0 is the only status that shows all three buttons.
                0 -> {//待付款
                    itemView.findViewById<TextView>(R.id.delete_btn)!!.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.change_address_btn)!!.visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.pay_btn)!!.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.change_address_btn)!!.text =
                        context.getString(R.string.change_address)
                    itemView.findViewById<TextView>(R.id.pay_btn)!!.text =
                        context.getString(R.string.payment)
                }
                // Here pay_btn, not change_address_btn, carries the change address label, while
                // change_address_btn is hidden.
                1 -> {//待发货
                    itemView.findViewById<TextView>(R.id.delete_btn)!!.visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.change_address_btn)!!.visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.pay_btn)!!.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.pay_btn)!!.text =
                        context.getString(R.string.change_address)
                }
                2 -> {//待收货
                    itemView.findViewById<TextView>(R.id.delete_btn)!!.visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.change_address_btn)!!.visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.pay_btn)!!.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.pay_btn)!!.text =
                        context.getString(R.string.confirm_receipt)
                }
                // change_address_btn gets the join cart label but stays hidden; only pay_btn,
                // labelled evaluate, is visible.
                3 -> {//待评价
                    itemView.findViewById<TextView>(R.id.delete_btn)!!.visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.change_address_btn)!!.visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.pay_btn)!!.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.change_address_btn)!!.text =
                        context.getString(R.string.join_cart)
                    itemView.findViewById<TextView>(R.id.pay_btn)!!.text =
                        context.getString(R.string.evaluate)
                }
                else -> {
                    // Any other status, such as 4 or -1, leaves only the delete button visible, so
                    // the labels set on the two hidden buttons are not seen.
                    itemView.findViewById<TextView>(R.id.delete_btn)!!.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.change_address_btn)!!.visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.pay_btn)!!.visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.change_address_btn)!!.text =
                        context.getString(R.string.join_cart)
                    itemView.findViewById<TextView>(R.id.pay_btn)!!.text =
                        context.getString(R.string.evaluate)
                }
            }
        }
    }
}
