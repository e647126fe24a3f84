package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renromex.database.bean.Cart
import com.renromex.database.bean.Goods
import com.renromex.purchase.R
import java.math.BigDecimal

class RefundOrderItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var view: View

    private val goodsViews = ArrayList<OrderGoodsItemView>()

    /**
     * 订单总额
     */
    var orderAmount   = BigDecimal("0")
        private set


    private var cart: Cart? = null

    init {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
    }

    private fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_refund_order_item, this)
    }

    /**
     * The shop name is read from the first item, so an empty goodsList throws
     * IndexOutOfBoundsException. The total is summed afresh from the item views built just before
     * it.
     */
    fun setOrder(goodsList: List<Goods>) {
        view.findViewById<TextView>(R.id.name_tv).text = goodsList[0].shopName
        addGoodsItemView(goodsList)
        orderAmount = BigDecimal("0")
        goodsViews.forEach {
            orderAmount = orderAmount.add(it.getTotal())
        }

        // The goods totals have two decimal places, so a sum of 3.5 shows as "3.50".
        view.findViewById<PriceSymbol>(R.id.total_view).setValueText(orderAmount.setScale(2).toPlainString())

    }

    /**
     * Both the layout children and goodsViews are cleared, so the later sum only covers the goods
     * passed in this call.
     */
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

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    }
}
