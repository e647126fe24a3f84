/*
 * Displays one cart goods as a row with its icon, name and one sub-row per unit, each showing a
 * price, a quantity stepper and a selection box. setCart binds a goods and calls addUnitView,
 * which rebuilds the unit rows and works out the item count and price total. In edit mode the
 * checkboxes mark the goods and its units for deletion, and the marked units are collected in
 * selectUnit. Otherwise the goods box toggles isCheck and the steppers change buyNum. Every change
 * is reported through changeListener. Checkbox visibility and stepper enablement are set while the
 * rows are built, so a setIsEdit call shows only after the next setCart.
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
import com.nordatec.view.AddSubView
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.renromex.purchase.ui.cart.CartSourceChangeListener
import com.util.SPUtils
import com.util.constant.SpKeys
import com.util.glide.ImageLoadCouplingUtil
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.LinkedHashMap

class CartGoodsItemView : LinearLayout {
    private var isEdit = false
    var changeListener: CartSourceChangeListener? = null
    private lateinit var view: View
    /**
     * Units currently marked for deletion, kept in step with the unit checkboxes.
     */
    private val selectUnit: MutableList<GoodsUnit>

    /**
     * Maps each unit to its inflated row so changeUnitSelectedStatus can tick every row box;
     * LinkedHashMap keeps the rows in display order.
     */
    private val unitViews: MutableMap<GoodsUnit, View>
    private var goods: Goods? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
        selectUnit = ArrayList()
        unitViews = LinkedHashMap()
    }

    /**
     * Returns the live list itself, so later checkbox clicks change what the caller holds.
     */
    fun getSelectUnitList(): List<GoodsUnit> {
        return selectUnit
    }

    fun setIsEdit(edit: Boolean) {
        isEdit = edit
    }

    private fun initView(context: Context) {
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // view refers to this view itself.
        view = LayoutInflater.from(context).inflate(R.layout.item_cart_goods_view, this)
    }

    fun setCart(goods: Goods) {
        this.goods = goods
        // Cleared on each bind so units picked for a previously bound goods don't carry over; a
        // goods marked for deletion as a whole lists all its units again.
        selectUnit.clear()
        // Only the first image in the JSON array is shown; a blank path falls back to the default
        // picture.
        val firstIconPath = if (goods.iconPath.isBlank()) {
            ""
        } else {
            JSON.parseArray(
                goods.iconPath,
                ServerImg::class.java
            ).get(0).pictureAddress
        }
        if (firstIconPath.isNotBlank()) {
            ImageLoadCouplingUtil.getInstance().loadRoundImage(firstIconPath, view.findViewById(R.id.iv))
        } else {
            ImageLoadCouplingUtil.getInstance()
                .loadRoundImage(R.mipmap.default_picture_bg, view.findViewById(R.id.iv))
        }
        // The marker image is hidden only for status 0 and shown for any other status.
        view.findViewById<ImageView>(R.id.alone_iv).visibility = if (goods.status == 0) GONE else VISIBLE
        view.findViewById<TextView>(R.id.name_tv).text = goods.goodsName
        // The same box shows the deletion flag in edit mode and the purchase flag otherwise.
        if (isEdit) {
            view.findViewById<CheckBox>(R.id.select_cb).isChecked = goods.isDelete
        } else {
            view.findViewById<CheckBox>(R.id.select_cb).isChecked = goods.isCheck
        }
        // isEdit is read at click time, so the branch follows the mode current when the click
        // happens, not the mode at bind time.
        view.findViewById<CheckBox>(R.id.select_cb).setOnClickListener {
            if (isEdit) {
                goods.isDelete = view.findViewById<CheckBox>(R.id.select_cb).isChecked
                // Ticking the whole goods for deletion pushes the same state to every unit row and
                // rebuilds selectUnit from scratch.
                changeUnitSelectedStatus(goods.isDelete)
                changeListener?.goodsSelectStatusChange(goods, this)
            } else {
                goods.isCheck = view.findViewById<CheckBox>(R.id.select_cb).isChecked
                changeListener?.goodsSelectStatusChange(goods, this)
            }
        }
        view.setOnClickListener {
            changeListener?.click(goods, this)
        }
        // Passing goods.isDelete keeps every unit marked when the goods as a whole was already
        // marked.
        addUnitView(goods.unitList, goods.isDelete)
    }

    private fun addUnitView(unitList: MutableList<GoodsUnit>, delete: Boolean) {
        view.findViewById<LinearLayout>(R.id.unit_lay).removeAllViews()
        unitViews.clear()
        var totalBig = BigDecimal("0")
        // user type 1 sees prices masked as "***"
        val unitType = SPUtils.getInstance().getInt(SpKeys.USER_TYPE, 1)
        var totalNum = 0
        var name = ""
        // For each unit this sets its delete flag, picks a price, builds its row and adds its
        // quantity and cost to the running totals.
        unitList.forEach { child ->
            child.hasDelete = delete
            if (delete) selectUnit.add(child)
            // Price tier by user type: 2 uses the member price, 3 the stockholder price, and 1 or
            // any other value the sales price.
            val price = when (unitType) {
                1 -> {
                    child.salesPrice
                }
                2 -> {
                    child.memberPrice
                }
                3 -> {
                    child.stockholderPrice
                }
                else -> {
                    child.salesPrice
                }
            }
            val itemView = inflate(context, R.layout.view_cart_goods_unit_item, null)
            itemView.findViewById<PriceSymbol>(R.id.price_view).setValueText(if (unitType == 1) "***" else "${price}")
            itemView.findViewById<AddSubView>(R.id.add_view).setCurrentNumber(child.buyNum)
            itemView.findViewById<TextView>(R.id.desc_tv).text = child.getUnitValue()
            // The summary label uses the first unit whose name is not blank.
            if (name.isBlank()) {
                name = child.unitName ?: ""
            }
            totalNum += child.buyNum
            // Rounded half up to two decimals. Example: 12.50 × 3 = 37.50.
            totalBig = totalBig.add(BigDecimal("$price").multiply(BigDecimal("${child.buyNum}")))
                .setScale(2, RoundingMode.HALF_UP)
            // INVISIBLE rather than GONE keeps the box's space, so rows line up in both modes.
            itemView.findViewById<CheckBox>(R.id.unit_select_cb).visibility = if (isEdit) {
                VISIBLE
            } else {
                INVISIBLE
            }
            itemView.findViewById<CheckBox>(R.id.unit_select_cb).isEnabled = isEdit
            itemView.findViewById<CheckBox>(R.id.unit_select_cb).isChecked = if (isEdit) {
                child.hasDelete
            } else false
            // After a unit is toggled, the goods box is recomputed so it stays ticked only while
            // every unit is marked.
            itemView.findViewById<CheckBox>(R.id.unit_select_cb).setOnClickListener {
                if (isEdit) {
                    child.hasDelete = itemView.findViewById<CheckBox>(R.id.unit_select_cb).isChecked
                    if (child.hasDelete) {
                        selectUnit.add(child)
                    } else {
                        selectUnit.remove(child)
                    }
                }
                view.findViewById<CheckBox>(R.id.select_cb)
                    .setChecked(hasSelectAllUnit())
                changeListener?.goodsSelectStatusChange(goods!!, this)
            }
            itemView.findViewById<AddSubView>(R.id.add_view).isEnabled = !isEdit
            // The listener shares totalNum and totalBig from this build and applies only the
            // difference. Example: buyNum 2 to 5 at price 10.00 gives numChange 3 and adds 30.00
            // to the total.
            itemView.findViewById<AddSubView>(R.id.add_view).setOnChangeValueListener(object :
                AddSubView.OnChangeValueListener {
                override fun onChangeValue(value: Int) {
                    val numChange = value - child.buyNum
                    totalNum = totalNum + numChange
                    totalBig = totalBig.add(BigDecimal("$price").multiply(BigDecimal("$numChange")))
                        .setScale(2, RoundingMode.HALF_UP)
                    // buyNum is written only after numChange is computed, because the difference
                    // needs the old value.
                    child.buyNum = value
                    setTotalStr(unitList.size, totalNum, name)
                    findViewById<PriceSymbol>(R.id.total_view).setValueText(
                        if (unitType == 1) "***" else totalBig.toPlainString())
                    changeListener?.buyNumChange(goods!!, child, value)
                }
            })
            view.findViewById<LinearLayout>(R.id.unit_lay).addView(itemView)
            unitViews[child] = itemView
        }
        // The summary shows the unit count, the summed quantity and the first unit name.
        setTotalStr(unitList.size, totalNum, name)
        findViewById<PriceSymbol>(R.id.total_view).setValueText(if (unitType == 1) "***" else totalBig.toPlainString())
    }

    private fun changeUnitSelectedStatus(hasDelete: Boolean) {
        selectUnit.clear()
        // Only the rows built by the last addUnitView are covered.
        for ((key, value) in unitViews) {
            if (hasDelete) selectUnit.add(key)
            key.hasDelete = hasDelete
            value.findViewById<CheckBox>(R.id.unit_select_cb).isChecked = hasDelete
        }
    }

    fun setTotalStr(size: Int, totalNum: Int, name: String) {
        findViewById<TextView>(R.id.num_tv).text =
            context.getString(R.string.cart_goods_total_str, size, totalNum, name)
    }

    /**
     * Outside edit mode no unit can clear the flag, so the result is always true, and an empty
     * unit list also gives true. This needs setCart to have run first, or goods!! throws.
     */
    fun hasSelectAllUnit(): Boolean {
        var allDeleted = true
        goods!!.unitList.forEach {
            if (isEdit && !it.hasDelete) allDeleted = false
        }
        return allDeleted
    }

    /**
     * Reads the goods checkbox state, not the goods flags.
     */
    fun hasSelected(): Boolean {
        return view.findViewById<CheckBox>(R.id.select_cb).isChecked
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    }
}
