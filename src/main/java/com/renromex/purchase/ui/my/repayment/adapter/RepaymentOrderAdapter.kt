/*
 * Binds CreditOrder items to repayment order rows, marks items whose itemType is 4 with the
 * overdue_iv icon, and forwards repayment_tv taps to childClickListener. It also collects
 * itemOrder values from the adapter's list, either from every item or only from those with
 * itemType 4.
 */
package com.renromex.purchase.ui.my.repayment.adapter

import android.content.Context
import android.view.View
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.CreditOrder
import com.renromex.purchase.R
import kotlinx.android.synthetic.main.item_repayment_order_view.view.*

class RepaymentOrderAdapter(
    context: Context,
    list: MutableList<CreditOrder>?
) : BaseRecycleAdapter<CreditOrder>(context, list) {

    private val layoutId = R.layout.item_repayment_order_view
    override fun getLayoutId(): Int = layoutId

    override fun convertContentView(itemView: View, item: CreditOrder?, position: Int) {
        item?.apply {
            itemView.no_tv.text = context.getString(R.string.order_no) + ": " + itemOrder
            itemView.value_tv.text = "-" + creditCount
            itemView.time_tv.text = creditPayTime
            itemView.date_tv.text = context.getString(R.string.repayment_time) + " " + paidPayTime
            // Both branches set visibility so a recycled row never keeps the icon from a previous
            // item.
            if (itemType == 4) {
                itemView.overdue_iv.visibility = View.VISIBLE
            } else {
                itemView.overdue_iv.visibility = View.GONE
            }
            itemView.repayment_tv.setOnClickListener {
                childClickListener?.onItemClick(it, this, position)
            }
        }
    }

    // Returns a new list in the adapter's list order, and a null or empty adapter list gives an
    // empty result.
    fun getOverdueParams(): List<String> {
        val list = ArrayList<String>()
        if (this.list != null && this.list!!.isNotEmpty()) {
            this.list?.apply {
                forEach {
                    if (it.itemType == 4) {
                        list.add(it.itemOrder)
                    }
                }
            }
        }
        return list
    }

    // Same as getOverdueParams but without the itemType filter; repeated itemOrder values are
    // kept.
    fun getAllParams(): List<String> {
        val list = ArrayList<String>()
        if (this.list != null && this.list!!.isNotEmpty()) {
            this.list?.apply {
                forEach {
                    list.add(it.itemOrder)
                }
            }
        }
        return list
    }
}
