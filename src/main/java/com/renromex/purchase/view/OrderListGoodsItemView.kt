/*
 * Renders one goods entry: its name, its first server image if any, one row per unit with
 * quantity, unit price and line price, then a count and amount summary. The price for each unit is
 * picked by the user type stored in SPUtils, and type 1 masks the shown prices with asterisks.
 * setGoods drives the whole flow and resets totalNum and totalBig, which getTotal then exposes to
 * parent views.
 */
package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.purchase.R
import com.util.SPUtils
import com.util.constant.SpKeys
import com.util.glide.ImageLoadCouplingUtil
import java.math.BigDecimal
import java.math.RoundingMode

class OrderListGoodsItemView :LinearLayout {
    private var goods:Goods?=null
    private lateinit var view:View
    private val unitViews = mutableMapOf<GoodsUnit,View>()
    var totalNum = 0
        private set
    private var totalBig = BigDecimal("0")

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):super(context, attrs, defStyleAttr) {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
    }

    /**
     * 初始化布局文件
     */
    private fun initView(context: Context){
        view = LayoutInflater.from(context).inflate(R.layout.view_order_list_goods_item, this)
    }

    fun setGoods(goods: Goods){
        this.goods=goods
        view.findViewById<TextView>(R.id.name_tv).text=goods.goodsName
        // The image loads only when the server image list is non-null and non-empty, and only its
        // first entry is used.
        if (goods.getServerImg()!=null&&goods.getServerImg()!!.isNotEmpty()){
            ImageLoadCouplingUtil.instance
                .loadImage(goods.getServerImg()!![0].pictureAddress, view.findViewById<ImageView>(R.id.iv))
        }
        addUnitView(goods.unitList)
    }

    private fun addUnitView(unitList:List<GoodsUnit>){
        view.findViewById<LinearLayout>(R.id.unit_lay).removeAllViews()
        unitViews.clear()

        // 1 未登录，2 会员，3 股东
        val userType = SPUtils.instance.getInt(SpKeys.USER_TYPE, 1)
        totalNum = 0
        totalBig = BigDecimal("0")
        var unitName = ""
        for(unit in unitList){
            // Type 2 takes memberPrice and type 3 takes stockholderPrice; type 1 or any other
            // value falls back to salesPrice.
            val price = when(userType){
                2->{
                    unit.memberPrice
                }
                3->{
                    unit.stockholderPrice
                }
                else -> {
                    unit.salesPrice
                }
            }
            // A null root inflates the row unattached, and addView below places it in unit_lay.
            val unitView = inflate(context, R.layout.view_order_goods_unit_item, null)
            unitView.findViewById<PriceSymbol>(R.id.price_view).setValueText(
                if (userType== 1) "***" else String.format("%.2f",(unit.buyNum*price))
            )
            unitView.findViewById<PriceSymbol>(R.id.num_view).setValueText(unit.buyNum.toString())
            unitView.findViewById<TextView>(R.id.specification_tv).text=unit.getUnitValue()
            unitView.findViewById<TextView>(R.id.unit_price_tv).text=
                if (userType== 1) "***" else context.getString(R.string.YUN)+" "+price
            // Keeps the first non-blank unit name; a null or blank name leaves it empty so a later
            // unit can fill it.
            if (unitName.isBlank()){
                unitName=unit.unitName ?: ""
            }
            totalNum += unit.buyNum
            // Both factors go through their string form before BigDecimal. For example, buyNum 3
            // at price 2.5 adds 7.50. A product with more than two decimals is rounded half up.
            totalBig=totalBig.add(BigDecimal(unit.buyNum.toString()).multiply(BigDecimal(price.toString()))).setScale(2, RoundingMode.HALF_UP)

            view.findViewById<LinearLayout>(R.id.unit_lay).addView(unitView)
            unitViews[unit] = unitView
        }
        // totalNum adds buyNum across all units, so mixed units appear as one number beside that
        // single name.
        view.findViewById<TextView>(R.id.total_tip).text=context.getString(
            R.string.order_goods_total_str,
            totalNum,
            unitName
        )
        view.findViewById<PriceSymbol>(R.id.total_view).setValueText(totalBig.setScale(2).toPlainString())
    }

    /**
     * Returns zero until setGoods runs, then the two-decimal sum for this entry; for user type 1
     * it still holds the salesPrice total even though the row prices are masked.
     */
    fun getTotal(): BigDecimal = totalBig

    private fun initAttr(context: Context, attrs: AttributeSet?,defStyleAttr:Int) {}
}
