/*
 * Shows one shop's goods in a refund application. setOrder writes the first goods' shop name,
 * rebuilds one OrderGoodsItemView per goods inside goods_lay and sums their totals into
 * orderAmount, which getOrderAmount returns. Each call replaces the previous rows and amount.
 */
package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renromex.database.bean.Goods
import com.renromex.purchase.R
import java.math.BigDecimal

class RefundApplyItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var view: View
    private val goodsViews: MutableList<OrderGoodsItemView> = mutableListOf()
    /**
     * Stays zero until setOrder has run.
     */
    private var orderAmount = BigDecimal("0")

    init {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    }

    private fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_refund_apply_item, this)
    }

    /**
     * goodsList must not be empty, because goodsList[0] throws on an empty list; the shop name is
     * taken only from the first goods.
     */
    fun setOrder(goodsList: List<Goods>) {
        val nameTv = view.findViewById<TextView>(R.id.name_tv)
        nameTv.text = goodsList[0].shopName

        addGoodsItemView(goodsList)
        // orderAmount starts again at zero and sums the totals of the goods views just built.
        orderAmount = BigDecimal("0")
        goodsViews.forEach {
            orderAmount = orderAmount.add(it.getTotal())
        }
    }

    private fun addGoodsItemView(goodsList: List<Goods>) {
        // The layout's children and goodsViews are cleared together so that the list matches the
        // rows shown and the sum counts only the current goods.
        view.findViewById<LinearLayout>(R.id.goods_lay).removeAllViews()
        goodsViews.clear()

        goodsList.forEach {
            val goodsView = OrderGoodsItemView(context)
            // The pack view is shown only for goods with more than one unit.
            goodsView.showPackView(it.unitList.size > 1)
            goodsView.setGoods(it)
            view.findViewById<LinearLayout>(R.id.goods_lay).addView(goodsView)
            goodsViews.add(goodsView)
        }
    }

    fun getOrderAmount(): BigDecimal {
        return orderAmount
    }

}
