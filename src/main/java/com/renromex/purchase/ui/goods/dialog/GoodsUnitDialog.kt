/*
 * Shows a bottom-anchored dialog where the user picks quantities for each unit of a product, then
 * either adds them to the cart or buys them. Each row's stepper writes its value into that row's
 * GoodsUnit. When a button is tapped, submitGoodsUnit collects the units with a positive buyNum
 * and passes them to onItemSelectListener. The product name, header price and first unit's image
 * are shown above the list. setShowStatus can hide one of the two action buttons.
 */
package com.renromex.purchase.ui.goods.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.common.BaseRecycleAdapter
import com.nordatec.view.AddSubView
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.renromex.purchase.view.PriceSymbol
import com.util.ScreenUtils
import com.util.glide.ImageLoadCouplingUtil
import com.util.toast.ToastUtils
import kotlinx.android.synthetic.main.dialog_goods_unit_view.*
import kotlinx.android.synthetic.main.item_goods_detail_unit_view.view.*

class GoodsUnitDialog(context: Context, private val unitList: List<GoodsUnit>, private val name: SpannableString, private val price: String, private val userType: Int):Dialog(context, R.style.DialogBottom){

    private lateinit var adapter: UnitAdapter
    // If no listener is set, a valid selection only dismisses the dialog.
    var onItemSelectListener: OnItemSelectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_goods_unit_view)
        initView()
        initLis()
        setStyle()
    }

    private fun initView(){
        recycler_view.layoutManager = LinearLayoutManager(context)
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val decoration: Drawable = ContextCompat.getDrawable(context, R.drawable.divider_trans_v_10dp)!!
        divider.setDrawable(decoration)
        recycler_view.addItemDecoration(divider)
        adapter = UnitAdapter(context, unitList)
        recycler_view.adapter = adapter
        name_tv.text = name
        price_view.setValueText(price)
        // Only the first unit's imgPath is used for the header image. It is parsed as a JSON array
        // of ServerImg. With an empty unit list, no image is loaded at all.
        if (unitList.isNotEmpty()){
            val serverImages: List<ServerImg>? = JSON.parseArray(unitList[0].imgPath, ServerImg::class.java)
            if (!serverImages.isNullOrEmpty()){
                ImageLoadCouplingUtil.getInstance().loadRoundImage(serverImages[0].pictureAddress, iv)
            }else{
                ImageLoadCouplingUtil.getInstance().loadRoundImage(R.mipmap.default_picture_bg, iv)
            }
        }
    }

    private fun initLis(){
        join_tv.setOnClickListener {
            submitGoodsUnit(false)
        }
        buy_tv.setOnClickListener {
            submitGoodsUnit(true)
        }
    }

    // isBuy is true for buy_tv and false for join_tv. With nothing selected, the toast is shown
    // and the dialog stays open. Otherwise the dialog is dismissed before the listener is told.
    private fun submitGoodsUnit(isBuy: Boolean){
        val goodsUnitList = getSelectGoodsUnit()
        if (goodsUnitList.isEmpty()){
            ToastUtils.show(R.string.please_choose_goods)
        }else{
            dismiss()
            onItemSelectListener?.selected(goodsUnitList, isBuy)
        }
    }

    // Keeps only units with buyNum above zero. For example, buyNums 0, 2 and 1 give a list of the
    // second and third units. The list is new, but its elements are the same GoodsUnit objects the
    // adapter edits.
    fun getSelectGoodsUnit(): List<GoodsUnit>{
        val goodsUnitList = ArrayList<GoodsUnit>()
        for (goodsUnit in unitList){
            if (goodsUnit.buyNum > 0) goodsUnitList.add(goodsUnit)
        }
        return goodsUnitList.toMutableList()
    }

    private fun setStyle(){
        val window = window
        val params = window!!.attributes
        params.width = ScreenUtils.getScreenWidth()
        // Longer lists get a taller window. On a 2000 px tall screen, 4 units give a height of
        // 1300 px and 3 units give 1200 px.
        if (unitList.size > 3)
            params.height = ScreenUtils.getScreenHeight() - 700
        else
            params.height = ScreenUtils.getScreenHeight() - 800
        window.attributes = params
        window.setGravity(Gravity.BOTTOM)
    }

    // 0 shows both buttons and the line between them, 1 keeps only join_tv, and 2 keeps only
    // buy_tv. Any other value changes nothing. The views only exist once onCreate has set the
    // content view.
    fun setShowStatus(status: Int) {
        when (status) {
            0 -> {
                join_tv.visibility = View.VISIBLE
                buy_tv.visibility = View.VISIBLE
                line.visibility = View.VISIBLE
            }
            1 -> {
                buy_tv.visibility = View.GONE
                line.visibility = View.GONE
                join_tv.visibility = View.VISIBLE
            }
            2 -> {
                join_tv.visibility = View.GONE
                line.visibility = View.GONE
                buy_tv.visibility = View.VISIBLE
            }
        }
    }

    private inner class UnitAdapter(context: Context, list: List<GoodsUnit>?) : BaseRecycleAdapter<GoodsUnit>(context, list) {
        private val layoutId = R.layout.item_goods_detail_unit_view
        override fun getLayoutId(): Int = layoutId
        @SuppressLint("SetTextI18n")
        override fun convertContentView(itemView: View, item: GoodsUnit?, position: Int) {
            if (item != null) {
                // userType 2 uses memberPrice, 3 uses stockholderPrice, and every other type uses
                // salesPrice. Type 1 then masks whatever was chosen.
                var price: Float = when(userType){
                    2 -> item.memberPrice
                    3 -> item.stockholderPrice
                    else -> item.salesPrice
                }
               itemView.name_tv.text = item.getUnitValue()
                // user type 1 gets a masked price
                itemView.price_view.setValueText(if (userType == 1) "***" else "$price")
               // The stepper's maximum and its inventory cap are both the unit's total inventory.
               // The minimum of 0 lets a unit be deselected.
               itemView.add_view.setBuyMax(item.totalInventoryCount)
               itemView.add_view.setInventory(item.totalInventoryCount)
               itemView.add_view.setBuyMin(0)
               itemView.repertory_tv.text = context.getString(R.string.repertory) + item.totalInventoryCount
               // The stepper writes straight into the shared GoodsUnit. getSelectGoodsUnit later
               // reads buyNum from these same objects, so a row, recycled or not, shows that
               // unit's buyNum and each step is written back to it.
               itemView.add_view.setOnChangeValueListener { value -> item.buyNum = value }
               itemView.add_view.setCurrentNumber(item.buyNum)
               itemView.add_view.setOnWarnListener(object : AddSubView.OnWarnListener{
                   override fun onWarningForInventory(inventory: Int) {
                       ToastUtils.show(R.string.warning_for_inventory)
                   }

                   override fun onWarningForBuyMax(buyMax: Int) {
                       ToastUtils.show(R.string.warning_for_buy_max)
                   }

                   // The minimum is set to 0 above, so this check keeps the minimum warning from
                   // showing when the stepper reaches zero.
                   override fun onWarningForBuyMin(buyMin: Int) {
                       if (buyMin > 0)
                            ToastUtils.show(R.string.warning_for_buy_min)
                   }

               })
            }
        }
    }

    interface OnItemSelectListener{
        fun selected(goodsUnitList: List<GoodsUnit>, isBuy: Boolean)
    }
}
