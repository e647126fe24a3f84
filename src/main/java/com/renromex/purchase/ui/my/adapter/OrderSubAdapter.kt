/*
 * Supplies BaseRecycleAdapter with the item_order_view layout, the same one OrderAdapter uses, for
 * a list of Order.
 */
package com.renromex.purchase.ui.my.adapter

import android.content.Context
import android.view.View
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.Order
import com.renromex.purchase.R

/**
 * 订单列表适配器
 *
 */
class OrderSubAdapter(context: Context, list: List<Order>) :
    BaseRecycleAdapter<Order>(context, list) {

    private val layoutId = R.layout.item_order_view

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun convertContentView(itemView: View, item: Order?, position: Int) {
    }
}
