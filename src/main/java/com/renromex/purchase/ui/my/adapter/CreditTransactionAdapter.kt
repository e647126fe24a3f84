/*
 * Binds each CreditTransaction to an item_limit_transaction_detail_view row showing the order
 * code, the creation time, a type label and a signed credit amount, and forwards row taps to
 * itemClickListener. itemType picks the label string, the sign and the colour together: types 1, 2
 * and 5 show a minus in text_blue, while types 3, 4 and 6 show a plus in text_red.
 */
package com.renromex.purchase.ui.my.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.common.BaseRecycleAdapter
import com.renromex.database.bean.CreditTransaction
import com.renromex.purchase.R
import com.util.ColorUtils

/**
 *
 * 描述:  交易记录
 */
class CreditTransactionAdapter(context: Context, list: MutableList<CreditTransaction>) : BaseRecycleAdapter<CreditTransaction>(context, list) {
    override fun getLayoutId(): Int = R.layout.item_limit_transaction_detail_view

    override fun convertContentView(itemView: View, item: CreditTransaction?, position: Int) {
        item?.run {
            // The label is the order_no string followed by ": " and the order code, so orderCode
            // 123 shows as that string plus ": 123".
            itemView.findViewById<TextView>(R.id.no_tv).text = context.getString(R.string.order_no) + ": $orderCode"
            itemView.findViewById<TextView>(R.id.time_tv).text = createdTime
            // An itemType outside 1 to 6 matches no branch, so name_tv and value_tv keep whatever
            // text and colour the view already had, which on a recycled row belongs to the
            // previous item.
            when (itemType) {
                1 -> {
                    itemView.findViewById<TextView>(R.id.name_tv).text = context.getString(R.string.credit_type_1)
                    // The sign is literal text placed before the count, so a creditCount of 50
                    // shows as "-50".
                    itemView.findViewById<TextView>(R.id.value_tv).text = "-${creditCount}"
                    itemView.findViewById<TextView>(R.id.value_tv).setTextColor(ColorUtils.getColor(R.color.text_blue))
                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.name_tv).text = context.getString(R.string.credit_type_2)
                    itemView.findViewById<TextView>(R.id.value_tv).text = "-${creditCount}"
                    itemView.findViewById<TextView>(R.id.value_tv).setTextColor(ColorUtils.getColor(R.color.text_blue))
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.name_tv).text = context.getString(R.string.credit_type_3)
                    // Here the prefix is a plus, so a creditCount of 50 shows as "+50" in
                    // text_red.
                    itemView.findViewById<TextView>(R.id.value_tv).text = "+${creditCount}"
                    itemView.findViewById<TextView>(R.id.value_tv).setTextColor(ColorUtils.getColor(R.color.text_red))
                }
                4 -> {
                    itemView.findViewById<TextView>(R.id.name_tv).text = context.getString(R.string.credit_type_4)
                    itemView.findViewById<TextView>(R.id.value_tv).text = "+${creditCount}"
                    itemView.findViewById<TextView>(R.id.value_tv).setTextColor(ColorUtils.getColor(R.color.text_red))
                }
                5 -> {
                    itemView.findViewById<TextView>(R.id.name_tv).text = context.getString(R.string.credit_type_5)
                    itemView.findViewById<TextView>(R.id.value_tv).text = "-${creditCount}"
                    itemView.findViewById<TextView>(R.id.value_tv).setTextColor(ColorUtils.getColor(R.color.text_blue))
                }
                6 -> {
                    itemView.findViewById<TextView>(R.id.name_tv).text = context.getString(R.string.credit_type_6)
                    itemView.findViewById<TextView>(R.id.value_tv).text = "+${creditCount}"
                    itemView.findViewById<TextView>(R.id.value_tv).setTextColor(ColorUtils.getColor(R.color.text_red))
                }
            }
            // The listener is set again on every bind, so the position it reports is always the
            // one this row was last bound at.
            itemView.setOnClickListener {
                itemClickListener?.onItemClick(it, item, position)
            }
        }
    }
}
