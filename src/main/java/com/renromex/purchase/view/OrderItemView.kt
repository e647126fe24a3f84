/*
 * Shows one order or cart group as a header name, a list of goods rows and two price totals.
 * setCart, setOrder and setDetailOrder each write the name and rebuild the rows through
 * addGoodsItemView. They then sum getTotal from every row into orderAmount and payAmount and print
 * both with two decimals. The layout is inflated in the constructor, so any of these calls and
 * setReturnClickListener work right after creation.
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
import java.math.BigDecimal

class OrderItemView :LinearLayout {
    private lateinit var view:View
    private var cart:Cart?=null

    /**
     * Holds the goods row views in the order they sit inside goods_lay, and the amount loops read
     * from it, so it must be rebuilt together with the layout children.
     */
    private val goodsViews = mutableListOf<OrderGoodsItemView>()

    /**
     * Starts at zero and is replaced, not added to, by every set call; outside code can read it
     * but not set it.
     */
    var orderAmount = BigDecimal("0")
        private set
    var payAmount = BigDecimal("0")
        private set

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):super(context, attrs, defStyleAttr) {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
    }

    /**
     * 初始化布局文件
     */
    private fun initView(context: Context){
        view = LayoutInflater.from(context).inflate(R.layout.view_order_item, this)
    }

    fun setCart(cart: Cart){
        this.cart=cart
        view.findViewById<TextView>(R.id.name_tv).text=cart.cartGoods.name
        addGoodsItemView(cart.goodsList)
        orderAmount=BigDecimal("0")
        payAmount=BigDecimal("0")
        // Inside this loop the name view means the goods row and hides the inflated layout field;
        // after the loop, view again means the layout.
        for (view in goodsViews) {
            orderAmount=orderAmount.add(view.getTotal())
            payAmount=payAmount.add(view.getTotal())
        }
        // setScale(2) with no rounding mode only pads the scale, so 7.5 becomes 7.50; it expects
        // row totals with at most two decimals.
        view.findViewById<PriceSymbol>(R.id.total_view).setValueText(orderAmount.setScale(2).toPlainString())
        view.findViewById<PriceSymbol>(R.id.pay_view).setValueText(payAmount.setScale(2).toPlainString())
    }

    fun setOrder(order:Order){
        view.findViewById<TextView>(R.id.name_tv).text=order.shopName
        addGoodsItemView(order.getGoodsList())
        orderAmount=BigDecimal("0")
        payAmount=BigDecimal("0")
        for (view in goodsViews) {
            orderAmount=orderAmount.add(view.getTotal())
            payAmount=payAmount.add(view.getTotal())
        }
        view.findViewById<PriceSymbol>(R.id.total_view).setValueText(orderAmount.setScale(2).toPlainString())
        view.findViewById<PriceSymbol>(R.id.pay_view).setValueText(payAmount.setScale(2).toPlainString())
    }

    fun setDetailOrder(order:Order){
        view.findViewById<TextView>(R.id.name_tv).text=order.shopName
        addGoodsItemView(order.getGoodsList())
        // Status 0 hides the return button, and any other status, unknown values included, shows
        // it.
        if (order.status==0){
            view.findViewById<TextView>(R.id.return_tv).visibility=View.GONE
        }else{
            view.findViewById<TextView>(R.id.return_tv).visibility=View.VISIBLE
        }
        orderAmount=BigDecimal("0")
        payAmount=BigDecimal("0")
        for (view in goodsViews) {
            orderAmount=orderAmount.add(view.getTotal())
            payAmount=payAmount.add(view.getTotal())
        }
        view.findViewById<PriceSymbol>(R.id.total_view).setValueText(orderAmount.setScale(2).toPlainString())
        view.findViewById<PriceSymbol>(R.id.pay_view).setValueText(payAmount.setScale(2).toPlainString())
    }

    private fun addGoodsItemView(goodsList:List<Goods>){
        // The layout children and goodsViews are both cleared first, so calling a set method twice
        // replaces the rows instead of appending them.
        view.findViewById<LinearLayout>(R.id.goods_lay).removeAllViews()
        goodsViews.clear()
        for(goods in goodsList){
            val orderGoodsItemView = OrderGoodsItemView(context)
            orderGoodsItemView.setGoods(goods)
            view.findViewById<LinearLayout>(R.id.goods_lay).addView(orderGoodsItemView)
            goodsViews.add(orderGoodsItemView)
        }
    }

    fun setReturnClickListener(listener:OnClickListener){
        view.findViewById<TextView>(R.id.return_tv).setOnClickListener(listener)
    }

    private fun initAttr(context: Context, attrs: AttributeSet?,defStyleAttr:Int) {}
}
