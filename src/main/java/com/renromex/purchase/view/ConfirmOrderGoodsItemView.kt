/*
 * Displays one goods entry of an order confirmation list: its name, first server image or a
 * default picture, and one row per unit with price, specification and an adjustable quantity.
 * setGoods fills the view and rebuilds the unit rows. Each row's quantity listener shifts num and
 * totalBig by the change from the unit's previous buyNum, then stores the new value on the unit.
 */
package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.nordatec.view.AddSubView
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.purchase.R
import com.util.glide.ImageLoadCouplingUtil
import kotlinx.android.synthetic.main.view_confirm_order_goods_unit_item.view.*
import kotlinx.android.synthetic.main.view_order_goods_item.view.*
import java.math.BigDecimal
import java.math.RoundingMode

/**
 *  订单产品列表
 */
class ConfirmOrderGoodsItemView : LinearLayout {
     private lateinit var view: View
     private var goods: Goods? = null

    /**
     * Sum of buyNum over all unit rows; reset by addUnitView, then moved by quantity changes.
     */
    var num = 0
    /**
     * Sum of salesPrice × buyNum over rows at scale 2, e.g. price 2.5 with 3 units gives 7.50.
     */
    var totalBig = BigDecimal("0")

     constructor(context: Context) : this(context, null) {}
     constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
     constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
    }

     private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {}


     private fun initView(context: Context) {
        // With this as root the layout is attached here and this view itself is returned.
        view = LayoutInflater.from(context).inflate(R.layout.view_order_goods_item, this)
    }

     fun setGoods(goods: Goods) {
        this.goods = goods
        view.name_tv.text = goods.shopName
        // A null or empty image list falls back to the default picture.
        if (!goods.getServerImg().isNullOrEmpty()) {
            ImageLoadCouplingUtil.instance.loadRoundImage(goods.getServerImg()!![0].pictureAddress, view.iv)
        } else {
            ImageLoadCouplingUtil.instance.loadRoundImage(R.mipmap.default_picture_bg, view.iv)
        }
        view.setOnClickListener {}
        addUnitView(goods.unitList)
    }

    private fun addUnitView(unitList: MutableList<GoodsUnit>) {
        // Clearing rows, map and totals first keeps a repeated setGoods from counting units twice.
        view.unit_lay.removeAllViews()
        unitViews.clear()
        num=0
        totalBig=BigDecimal("0")
        for (unit in unitList) {
            val unitView = LinearLayout.inflate(context, R.layout.view_confirm_order_goods_unit_item, null)
            unitView.price_view.setValueText(unit.salesPrice.toString())
            unitView.num_view.setCurrentNumber(unit.buyNum)
            unitView.specification_tv.text = unit.skuName
            unitView.unit_price_tv.text = "${unit.salesPrice}/${unit.skuName}"
            unitView.num_view.setOnChangeValueListener(object : AddSubView.OnChangeValueListener {
                override fun onChangeValue(value: Int) {
                    // Going from 2 to 5 adds 3 to num and 3 × salesPrice to totalBig; buyNum is
                    // then set to 5 for the next difference.
                    val dif = value - unit.buyNum
                    num+=dif
                    // A sum with more than two decimals is rounded half up.
                    totalBig=totalBig.add(BigDecimal(unit.salesPrice.toString()).multiply(BigDecimal(dif.toString()))).setScale(2, RoundingMode.HALF_UP)
                    unit.buyNum = value
                }
            })
            num+=unit.buyNum
            totalBig=totalBig.add(BigDecimal(unit.salesPrice.toString()).multiply(BigDecimal(unit.buyNum.toString()))).setScale(2, RoundingMode.HALF_UP)
            view.unit_lay.addView(unitView)
            unitViews[unit] = unitView
        }
    }

    private val unitViews = mutableMapOf<GoodsUnit, View>()

}
