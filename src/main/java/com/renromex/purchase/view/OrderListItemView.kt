/*
 * Stacks one OrderListGoodsItemView per goods of an order vertically, without a layout file of its
 * own. setOrder removes all children and clears goodsViews before adding the new rows, so it can
 * be called again on the same view. Each row computes its own totals in setGoods.
 */
package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.renromex.database.bean.Goods
import com.renromex.database.bean.Order
import java.math.BigDecimal

class OrderListItemView : LinearLayout {
    /**
     * Keeps the row views in display order, matching the children that addGoodsItemView adds.
     */
    private val goodsViews = mutableListOf<OrderListGoodsItemView>()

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
     * 设置为纵向排列
     */
    private fun initView(context: Context){
        orientation = VERTICAL
    }

    fun setOrder(order:Order){
        addGoodsItemView(order.getGoodsList())
    }


    private fun addGoodsItemView(goodsList:List<Goods>){
        removeAllViews()
        goodsViews.clear()
        for(goods in goodsList){
            val view = OrderListGoodsItemView(context)
            view.setGoods(goods)
            addView(view)
            goodsViews.add(view)
        }
    }

    private fun initAttr(context: Context, attrs: AttributeSet?,defStyleAttr:Int) {}
}
