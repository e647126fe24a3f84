/*
 * Shows one goods item with a thumbnail, a name and a row per unit giving quantity, specification,
 * unit price and line amount, while totaling quantity and amount over the rows currently shown.
 * setGoods stores the goods and builds rows for every unit. The pack toggle then swaps between
 * only the first unit and the full list, and each swap rebuilds the rows and resets both totals.
 * Prices depend on the user type kept in SPUtils, and getTotal and getTotalNum return whatever the
 * last rebuild computed.
 */
package com.renromex.purchase.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.purchase.R
import com.util.SPUtils
import com.util.constant.SpKeys
import com.util.glide.ImageLoadCouplingUtil

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 订单商品item
 */
class OrderGoodsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var view: View
    private var goods: Goods? = null
    /**
     * Maps each shown unit to its row, and is cleared together with the rows on every rebuild.
     */
    private val unitViews: MutableMap<GoodsUnit, View> = mutableMapOf()
    private var totalNum=0
    /**
     * True while the full unit list is shown, so the next toggle collapses to the first unit.
     */
    private var isOpen = true
    private var totalBig = BigDecimal("0")

    init {
        initAttr(context, attrs, defStyleAttr)
        view = initView(context)
    }

    private fun initView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_order_goods_item, this)

        // The handler dereferences goods, so setGoods must run before the toggle is tapped.
        // Collapsing takes subList(0, 1), which needs at least one unit.
        view.findViewById<TextView>(R.id.pack_tv).setOnClickListener {
            if (isOpen) {
                addUnitView(goods!!.unitList.subList(0, 1))
                view.findViewById<TextView>(R.id.pack_tv).text = context.getString(R.string.pack_down)
                val icPackDown = ContextCompat.getDrawable(context, R.mipmap.icon_arrow_down_gray)
                view.findViewById<TextView>(R.id.pack_tv)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icPackDown, null)
            } else {
                addUnitView(goods!!.unitList)
                view.findViewById<TextView>(R.id.pack_tv).text = context.getString(R.string.pack_up)
                val icPackUp = ContextCompat.getDrawable(context, R.mipmap.icon_arrow_up_gray)
                view.findViewById<TextView>(R.id.pack_tv)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icPackUp, null)
            }
            // Flipping after the rebuild keeps isOpen matching the rows now shown.
            isOpen = !isOpen
        }


        return view
    }

    fun showPackView(show:Boolean){
        view.findViewById<TextView>(R.id.pack_tv).visibility=if(show) View.VISIBLE else GONE
    }

    fun setGoods(goods: Goods) {
        this.goods = goods
        view.findViewById<TextView>(R.id.name_tv).text = goods.goodsName
        if(!goods.getServerImg().isNullOrEmpty()) {
            ImageLoadCouplingUtil.getInstance()
                .loadRoundImage(goods.getServerImg()!![0].pictureAddress, view.findViewById<ImageView>(R.id.iv))
        }else{
            ImageLoadCouplingUtil.getInstance()
                .loadRoundImage(R.mipmap.default_picture_bg, view.findViewById<ImageView>(R.id.iv))

        }
        view.setOnClickListener {

        }
        addUnitView(goods.unitList)
    }

    private fun addUnitView(
        unitList: List<GoodsUnit>
    ) {
        view.findViewById<LinearLayout>(R.id.unit_lay).removeAllViews()
        unitViews.clear()
        // A missing stored user type counts as 1, and any value other than 2 or 3 falls back to
        // the sales price.
        val userType = SPUtils.getInstance().getInt(SpKeys.USER_TYPE, 1)
        totalNum = 0
        totalBig = BigDecimal("0")
        for (unit in unitList) {
            // user type 1 sees no prices; 2 gets the member price, 3 the stockholder price
            val price = when (userType) {
                1 -> unit.salesPrice
                2 -> unit.memberPrice
                3 -> unit.stockholderPrice
                else -> unit.salesPrice
            }
            @SuppressLint("InflateParams") val unitView =
                LinearLayout.inflate(context, R.layout.view_order_goods_unit_item, null)
            unitView.findViewById<PriceSymbol>(R.id.price_view)
                .setValueText(
                    if (userType == 1) "***"
                    else "%.2f".format(unit.buyNum * price)
                )
            unitView.findViewById<PriceSymbol>(R.id.num_view)
                .setValueText(unit.buyNum.toString())
            unitView.findViewById<TextView>(R.id.specification_tv)
                .text = unit.getUnitValue()
            unitView.findViewById<TextView>(R.id.unit_price_tv)
                .text = if (userType == 1) "***" else context.getString(R.string.YUN) + " " + price

            // Totals still accumulate for user type 1 even though its prices are masked.
            totalNum+=unit.buyNum
            // The sum is rounded half up to two decimals, as the line prices show. For example,
            // 3 x 2.5 adds 7.50.
            totalBig = totalBig.add(unit.buyNum.toBigDecimal().multiply(price.toBigDecimal())).setScale(2, RoundingMode.HALF_UP)

            view.findViewById<LinearLayout>(R.id.unit_lay).addView(unitView)
            unitViews[unit] = unitView
        }
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
    }

    /**
     * Returns the amount for the rows built last, so after collapsing it covers only the first
     * unit.
     */
    fun getTotal(): BigDecimal {
        return totalBig
    }
    fun getTotalNum(): Int {
        return totalNum
    }
}
