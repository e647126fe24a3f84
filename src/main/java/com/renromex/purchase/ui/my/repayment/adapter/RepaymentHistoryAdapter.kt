/*
 * Binds CreditOrder items to rows of a repayment history list, each row with an optional header
 * that shows moth and rePaymentTotalAmount through a formatted string resource. Taps on
 * repayment_tv go to the base adapter's childClickListener with the item and its position.
 */
package com.renromex.purchase.ui.my.repayment.adapter

import android.content.Context
import android.view.View
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.CreditOrder
import com.renromex.purchase.R
import kotlinx.android.synthetic.main.item_repayment_history_view.view.*

class RepaymentHistoryAdapter(
    context: Context,
    list: MutableList<CreditOrder>?
) : BaseRecycleAdapter<CreditOrder>(context, list) {

    private val layoutId = R.layout.item_repayment_history_view
    override fun getLayoutId(): Int = layoutId

    override fun convertContentView(itemView: View, item: CreditOrder?, position: Int) {
        item?.apply {
            // showTitle decides for each item whether the header is shown; otherwise it is set to
            // GONE so a recycled row does not keep a header from an earlier item.
            if (showTitle) {
                itemView.month_tv.visibility = View.VISIBLE
                itemView.month_tv.text = context.getString(R.string.repayment_month_total_amount, moth, rePaymentTotalAmount)
            } else {
                itemView.month_tv.visibility = View.GONE
            }
            itemView.no_tv.text = context.getString(R.string.order_no) + ": " + itemOrder
            itemView.value_tv.text = "-" + creditCount
            itemView.time_tv.text = creditPayTime
            itemView.date_tv.text = context.getString(R.string.repayment_time) + " " + paidPayTime
            itemView.repayment_tv.setOnClickListener {
                childClickListener?.onItemClick(it, this, position)
            }
        }
    }
}
