/*
 * Shows one after-sales order as a card. setOrder fills in the shop name and builds one
 * OrderGoodsItemView per goods entry. It then shows or hides the appeal and delete buttons from
 * the order's after-sales state, and sums the item totals into orderAmount and payAmount. Click
 * handlers come from outside through the three listener setters, and hideAmount can remove the
 * total row. The layout is inflated in init, so every other method relies on that having run.
 */
package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renromex.database.bean.Goods
import com.renromex.database.bean.Order
import com.renromex.purchase.R
import java.math.BigDecimal

class RefundSaleItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var view: View

    private val goodsViews = ArrayList<OrderGoodsItemView>()

    /**
     * 订单总额
     */
    var orderAmount   = BigDecimal("0")
        private set

    /**
     * 实际支付的总额
     */
    var payAmount = BigDecimal("0") //实际支付的总额
        private set

    init {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
    }

    private fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_refund_sale_item, this)
    }


    /**
     * Both sums restart at zero, and addGoodsItemView clears the old item views, so calling
     * setOrder again on a reused view keeps nothing from the previous order.
     */
    fun setOrder(order: Order) {
        orderAmount = BigDecimal("0")
        payAmount = BigDecimal("0")
        view.findViewById<TextView>(R.id.name_tv).text = order.shopName
        addGoodsItemView(order.getGoodsList())
        // State 2 shows both appeal and delete, state 1 shows only delete, and 0 or below shows
        // neither.
        view.findViewById<TextView>(R.id.appeal_tv).visibility =
            if (order.afterSalesState == 2) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.delete_tv).visibility =
            if (order.afterSalesState > 0) View.VISIBLE else View.GONE
        goodsViews.forEach {
            orderAmount = orderAmount.add(it.getTotal())
            // payAmount gets exactly the same totals, so both sums end equal.
            payAmount = payAmount.add(it.getTotal())
        }

        // setScale(2) without a rounding mode throws ArithmeticException if the sum has more than
        // two decimals. A sum of 7.5 shows as "7.50".
        view.findViewById<PriceSymbol>(R.id.total_view).setValueText(orderAmount.setScale(2).toPlainString())

    }

    /**
     * setOrder never makes these visible again, so a hidden total stays hidden on reuse.
     */
    fun hideAmount() {
        view.findViewById<TextView>(R.id.amount_tip).visibility = View.GONE
        view.findViewById<PriceSymbol>(R.id.total_view).visibility = View.GONE
    }

    private fun addGoodsItemView(goodsList: List<Goods>) {
        view.findViewById<LinearLayout>(R.id.goods_lay).removeAllViews()
        goodsViews.clear()
        goodsList.forEach {
            val view = OrderGoodsItemView(context)
            view.setGoods(it)
            this.view.findViewById<LinearLayout>(R.id.goods_lay).addView(view)
            goodsViews.add(view)
        }
    }

    fun toDetailListener(listener: OnClickListener){
        view.findViewById<TextView>(R.id.detail_tv).setOnClickListener(listener)
    }

    fun deleteClickListener(listener: OnClickListener){
        view.findViewById<TextView>(R.id.delete_tv).setOnClickListener(listener)
    }

    fun appealClickListener(listener: OnClickListener){
        view.findViewById<TextView>(R.id.appeal_tv).setOnClickListener(listener)
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    }


    interface ItemOperationListener {
        fun appeal(order: Order)
        fun delete(order: Order)
        fun detail(order: Order)
    }
}
