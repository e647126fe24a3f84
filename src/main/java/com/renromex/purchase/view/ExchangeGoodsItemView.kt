/*
 * Shows one goods item with a row for each unit, giving its price, quantity and a selection
 * checkbox, and tracks the selected units in selectUnit. setGoodsUnitList supplies the units to
 * pre-check and must be called before setGoods, because setGoods rebuilds every row and reads that
 * list only while building. Each row is kept in unitViews under its unit so selectAll can reach
 * every checkbox.
 */
package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.util.SPUtils
import com.util.constant.SpKeys
import com.util.glide.ImageLoadCouplingUtil

import java.math.BigDecimal
import java.math.RoundingMode

class ExchangeGoodsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var goods: Goods? = null
    /**
     * Units shown pre-checked; they are matched with contains, so by GoodsUnit equality.
     */
    private var unitList: MutableList<GoodsUnit>? = null
    private var view: View
    val selectUnit = mutableListOf<GoodsUnit>()
    /**
     * mutableMapOf keeps insertion order, so selectAll adds units in row order.
     */
    private val unitViews = mutableMapOf<GoodsUnit, View>()

    init {
        initAttr(context, attrs, defStyleAttr)
        view = initView(context)
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    }

    private fun initView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.item_exchange_goods_view, this)
    }

    fun setGoodsUnitList(unitList: MutableList<GoodsUnit>?) {
        this.unitList = unitList
    }

    fun setGoods(goods: Goods) {
        this.goods = goods
        // Selections from a previous goods are dropped before the rows are rebuilt.
        selectUnit.clear()

        val path = if (goods.iconPath.isNullOrBlank()) "" else {
            // iconPath holds a JSON array of ServerImg, and only the first picture's address is
            // used.
            JSON.parseArray(goods.iconPath, ServerImg::class.java)[0].pictureAddress
        }
        if (!path.isBlank()) {
            ImageLoadCouplingUtil.getInstance().loadRoundImage(path, view.findViewById<ImageView>(R.id.iv))
        } else {
            ImageLoadCouplingUtil.getInstance().loadRoundImage(R.mipmap.default_picture_bg, view.findViewById<ImageView>(R.id.iv))
        }
        view.findViewById<TextView>(R.id.name_tv).text = goods.goodsName
        addUnitView(goods.unitList)

    }

    private fun addUnitView(unitList: MutableList<GoodsUnit>) {
        // Old rows and their map entries are cleared so repeated setGoods calls do not stack rows.
        view.findViewById<LinearLayout>(R.id.unit_lay).removeAllViews()
        unitViews.clear()
        // A missing user type counts as 1, the type that sees *** instead of prices.
        val type = SPUtils.getInstance().getInt(SpKeys.USER_TYPE, 1)
        var totalPrice = BigDecimal("0")
        unitList.forEach { unit ->
            // The price shown depends on the user type; type 1 sees no prices
            val price = when (type) {
                // Type 2 uses memberPrice and type 3 stockholderPrice; any other type, including
                // 1, gets salesPrice, though type 1 has it masked.
                2 -> {
                    unit.memberPrice
                }
                3 -> {
                    unit.stockholderPrice
                }
                else -> {
                    unit.salesPrice
                }
            }
            val unitView = inflate(context, R.layout.view_exchange_goods_unit_item, null)
            with(unitView) {
                // The row total is buyNum times price to two decimals, so buyNum 3 at price 2.5
                // shows 7.50.
                findViewById<PriceSymbol>(R.id.price_view).setValueText(if (type == 1) "***" else {
                    String.format("%.2f", unit.buyNum * price)
                })
                findViewById<PriceSymbol>(R.id.num_view).setValueText("${unit.buyNum}")
                findViewById<TextView>(R.id.specification_tv).text = unit.getUnitValue()
                findViewById<TextView>(R.id.unit_price_tv).text = if (type == 1) "***" else {
                    context.getString(R.string.YUN) + " $price"
                }
                // Pre-checked rows are added to selectUnit here, since setting isChecked does not
                // fire the click listener below.
                findViewById<CheckBox>(R.id.unit_select_cb).isChecked = this@ExchangeGoodsItemView.unitList?.contains(unit) ?: false
                if (findViewById<CheckBox>(R.id.unit_select_cb).isChecked) {
                    selectUnit.add(unit)
                }
                totalPrice = totalPrice.add(BigDecimal("${unit.buyNum}").multiply(BigDecimal("$price"))).setScale(2, RoundingMode.HALF_UP)
                this@ExchangeGoodsItemView.view.findViewById<LinearLayout>(R.id.unit_lay).addView(this)
                unitViews[unit] = this
                totalPrice = totalPrice.add(BigDecimal("$price").multiply(BigDecimal("${unit.buyNum}"))).setScale(2, RoundingMode.HALF_UP)
                // An OnClickListener runs after the box has toggled, so isChecked already holds
                // the new state.
                findViewById<CheckBox>(R.id.unit_select_cb).setOnClickListener {
                    if (findViewById<CheckBox>(R.id.unit_select_cb).isChecked) {
                        selectUnit.add(unit)
                    } else {
                        selectUnit.remove(unit)
                    }
                }

            }
        }
    }

    fun selectAll() {
        // Checking boxes in code fires no click listener, so selectUnit is rebuilt directly from
        // the map keys.
        unitViews.values.forEach {
            it.findViewById<CheckBox>(R.id.unit_select_cb).isChecked = true
        }
        selectUnit.clear()
        selectUnit.addAll(unitViews.keys)
    }

}
