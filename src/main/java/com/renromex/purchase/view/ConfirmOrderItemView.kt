/*
 * Shows one shop's goods in an order list with their summed amounts. Each of the three setters
 * rebuilds the OrderGoodsItemView rows from a goods list, resets orderAmount and payAmount, then
 * adds every row's getTotal to both, so the two always end up equal. setCart and setOrder hide the
 * figures behind asterisks when the user type stored through SPUtils is 1. setDetailOrder always
 * shows them.
 */
package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renromex.database.bean.Cart
import com.renromex.database.bean.Goods
import com.renromex.database.bean.Order
import com.renromex.purchase.R
import com.util.SPUtils
import com.util.constant.SpKeys
import java.math.BigDecimal

class ConfirmOrderItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {


    /**
     * Kept only by setCart; setOrder and setDetailOrder leave it as it was.
     */
    private var cart: Cart? = null
    private lateinit var view: View
    private val goodsViews = mutableListOf<OrderGoodsItemView>()

    /**
     * The totals of the goods last set; each set call starts them again from zero.
     */
    var orderAmount: BigDecimal = BigDecimal("0")
        private set
    var payAmount: BigDecimal = BigDecimal("0")
        private set

    init {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    }

    private fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_confirm_order_item, this)

    }

    fun setCart(cart: Cart) {
        this.cart = cart
        view.findViewById<TextView>(R.id.name_tv).text = cart.cartGoods.name

        // A missing key counts as type 1, which hides both amounts.
        val userType = SPUtils.getInstance().getInt(SpKeys.USER_TYPE, 1)
        addGoodsItemView(cart.goodsList)
        orderAmount = BigDecimal("0")
        payAmount = BigDecimal("0")
        // Both sums add the same row totals; e.g. rows of 3.5 and 2 give 5.5 for each, shown as
        // 5.50.
        goodsViews.forEach {
            orderAmount = orderAmount.add(it.getTotal())
            payAmount = payAmount.add(it.getTotal())
        }

        view.findViewById<PriceSymbol>(R.id.total_view)
            .setValueText(if (userType == 1) "***" else orderAmount.setScale(2).toPlainString())
        view.findViewById<PriceSymbol>(R.id.pay_view)
            .setValueText(if (userType == 1) "***" else payAmount.setScale(2).toPlainString())
    }

    fun setOrder(order: Order) {
        view.findViewById<TextView>(R.id.name_tv).text = order.shopName

        val userType = SPUtils.getInstance().getInt(SpKeys.USER_TYPE, 1)
        addGoodsItemView(order.getGoodsList())
        orderAmount = BigDecimal("0")
        payAmount = BigDecimal("0")
        goodsViews.forEach {
            orderAmount = orderAmount.add(it.getTotal())
            payAmount = payAmount.add(it.getTotal())
        }

        view.findViewById<PriceSymbol>(R.id.total_view)
            .setValueText(if (userType == 1) "***" else orderAmount.setScale(2).toPlainString())
        view.findViewById<PriceSymbol>(R.id.pay_view)
            .setValueText(if (userType == 1) "***" else payAmount.setScale(2).toPlainString())
    }

    /**
     * Unlike setOrder, builds rows from the detail goods list and shows the figures for every user
     * type.
     */
    fun setDetailOrder(order: Order) {
        view.findViewById<TextView>(R.id.name_tv).text = order.shopName

        addGoodsItemView(order.getDetailGoodsList())
        orderAmount = BigDecimal("0")
        payAmount = BigDecimal("0")
        goodsViews.forEach {
            orderAmount = orderAmount.add(it.getTotal())
            payAmount = payAmount.add(it.getTotal())
        }

        view.findViewById<PriceSymbol>(R.id.total_view)
            .setValueText(orderAmount.setScale(2).toPlainString())
        view.findViewById<PriceSymbol>(R.id.pay_view)
            .setValueText(payAmount.setScale(2).toPlainString())
    }

    /**
     * Rebuilding from scratch limits goodsViews to the current goods, so the sums that follow
     * count no earlier rows.
     */
    private fun addGoodsItemView(goodsList: MutableList<Goods>) {
        view.findViewById<LinearLayout>(R.id.goods_lay).removeAllViews()
        goodsViews.clear()
        goodsList.forEach {
            val view = OrderGoodsItemView(context)
            view.setGoods(it)
            this.view.findViewById<LinearLayout>(R.id.goods_lay).addView(view)
            goodsViews.add(view)
        }
    }


}
