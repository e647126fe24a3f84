/*
 * Shows one cart entry as a header checkbox above a rebuilt column of CartGoodsItemView rows, one
 * per goods, and keeps the cart's and goods' flags in step with those checkboxes. In normal mode
 * the checkboxes drive isCheck; in edit mode they drive isDelete, and the view also gathers, per
 * goodsId, goods to delete and trimmed copies of goods to update, which the owner reads back
 * through the two getters. Changes are passed on to updateListener through refreshGoods or click.
 * setIsEdit has to come before setCart, because the mode is read while the rows are built.
 */
package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.renromex.database.bean.Cart
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.purchase.R
import com.renromex.purchase.ui.cart.CartSourceChangeListener
import com.renromex.purchase.ui.cart.CartSourceListener

class CartItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {


    interface OnCartSelectChangeListener {
        fun onSelectChange(itemList: List<Goods>)
    }

    /**
     * Assigned at the start of setCart, before any row or row callback exists, which is what lets
     * the select callback use it with !!.
     */
    private var cart: Cart? = null
    private lateinit var view: View
    private val goodsViews = mutableListOf<CartGoodsItemView>()

    var updateListener: CartSourceListener? = null
    private var isEdit = false
    /**
     * Both maps are keyed by goodsId, so a goods is recorded at most once in each and a later
     * change replaces its entry.
     */
    private val updateGoodsList = mutableMapOf<Int, Goods>()
    private val deleteGoodsList = mutableMapOf<Int, Goods>()

    init {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
    }

    /**
     * Only read when rows are built or checkboxes change; rows already on screen keep the old mode
     * until setCart or a header click rebuilds them.
     */
    fun setIsEdit(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    }

    private fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_cart_item, this)

    }


    fun setCart(cart: Cart) {
        this.cart = cart
        view.findViewById<TextView>(R.id.name_tv).text = cart.cartGoods.name
        addGoodsItemView(cart.goodsList)
        // A header click copies its state to the cart and to every goods, then rebuilds the rows
        // so they show the new flags and, in edit mode, resync the delete records.
        view.findViewById<CheckBox>(R.id.select_cb).setOnClickListener {
            if (isEdit) {
                cart.isDelete = view.findViewById<CheckBox>(R.id.select_cb).isChecked
                for (goods in cart.goodsList) {
                    goods.isDelete = view.findViewById<CheckBox>(R.id.select_cb).isChecked
                }
            } else {
                cart.isCheck = view.findViewById<CheckBox>(R.id.select_cb).isChecked
                for (goods in cart.goodsList) {
                    goods.isCheck = view.findViewById<CheckBox>(R.id.select_cb).isChecked
                }
            }
            addGoodsItemView(cart.goodsList)
            updateListener?.refreshGoods(cart.goodsList, this)
        }
        // In edit mode the initial header state comes from the stored flag; otherwise it is read
        // from the freshly built rows, so this has to follow addGoodsItemView.
        if (isEdit) {
            view.findViewById<CheckBox>(R.id.select_cb).isChecked = cart.isDelete
        } else {
            view.findViewById<CheckBox>(R.id.select_cb).isChecked = hasAllSelect()
        }
    }

    /**
     * Drops all old rows and creates new ones, each with its own listener from getChangeLis, so
     * goodsViews always matches the list last passed in.
     */
    private fun addGoodsItemView(goodsList: MutableList<Goods>) {
        view.findViewById<LinearLayout>(R.id.goods_lay).removeAllViews()
        goodsViews.clear()
        goodsList.forEach {
            val view = CartGoodsItemView(context)
            view.setIsEdit(isEdit)
            view.setCart(it)
            view.changeListener = getChangeLis()
            this.view.findViewById<LinearLayout>(R.id.goods_lay).addView(view)
            goodsViews.add(view)
            // In edit mode a rebuilt goods is marked whole or not at all, so its records follow
            // its delete flag.
            if (isEdit) {
                updateGoodsList.remove(it.goodsId)
                if (it.isDelete) deleteGoodsList[it.goodsId] = it else deleteGoodsList.remove(it.goodsId)
            }
        }
    }


    private fun getChangeLis(): CartSourceChangeListener {
        return object : CartSourceChangeListener {
            override fun click(goods: Goods, cartGoodsItemView: CartGoodsItemView) {
                updateListener?.click(goods, this@CartItemView)
            }

            /**
             * The unit and count are not passed on; the owner only gets the changed goods to
             * refresh.
             */
            override fun buyNumChange(goods: Goods, unit: GoodsUnit, buyNum: Int) {
                updateListener?.refreshGoods(mutableListOf(goods), this@CartItemView)

            }

            override fun goodsSelectStatusChange(
                goods: Goods,
                cartGoodsItemView: CartGoodsItemView
            ) {
                // In edit mode the header mirrors only the row that changed: all its units
                // selected marks the goods for deletion, and anything less removes it from the
                // delete records.
                if (isEdit) {
                    // 点击某个goods中unit的选择按钮
                    view.findViewById<CheckBox>(R.id.select_cb).isChecked =
                        cartGoodsItemView.hasSelectAllUnit()
                    cart!!.isDelete = view.findViewById<CheckBox>(R.id.select_cb).isChecked
                    if (cart!!.isDelete) {
                        deleteGoodsList[goods.goodsId] = goods
                    } else {
                        if (deleteGoodsList.containsKey(goods.goodsId)) {
                            deleteGoodsList.remove(goods.goodsId)
                        }
                        // Example: units A, B and C with only B selected give an update record
                        // holding A and C; with no unit selected any update record for the goods
                        // is dropped.
                        if (cartGoodsItemView.getSelectUnitList().isEmpty()) {
                            if (updateGoodsList.containsKey(goods.goodsId)) {
                                updateGoodsList.remove(goods.goodsId)
                            }
                        } else {
                            // A copy of the goods keeping only its unselected units is recorded for
                            // update; the goods itself keeps all its units until the delete.
                            updateGoodsList[goods.goodsId] = goods.copy(unitList =
                                (goods.unitList - cartGoodsItemView.getSelectUnitList()).toMutableList())
                        }
                    }
                } else {
                    // In normal mode the header is checked only when every row reports a
                    // selection.
                    view.findViewById<CheckBox>(R.id.select_cb).isChecked = hasAllSelect()
                    cart!!.isCheck = view.findViewById<CheckBox>(R.id.select_cb).isChecked
                }

                updateListener?.refreshGoods(mutableListOf(goods), this@CartItemView)
            }
        }
    }

    /**
     * Returns null rather than an empty list; otherwise the recorded goods in the order their ids
     * first entered the map.
     */
    fun getUpdateGoodsList(): MutableList<Goods>? =
        if (updateGoodsList.isEmpty()) null else updateGoodsList.toList().map { it.second }
            .toMutableList()

    fun getDeleteGoodsList(): MutableList<Goods>? =
        if (deleteGoodsList.isEmpty()) null else deleteGoodsList.toList().map { it.second }
            .toMutableList()

    /**
     * False until a cart is set, but true for a cart with no rows; edit mode asks each row for all
     * units selected, normal mode for any selection.
     */
    fun hasAllSelect(): Boolean {
        if (cart != null) {
            var hasAllSelect = true
            goodsViews.forEach {
                if (isEdit) {
                    if (it.hasSelectAllUnit().not()) {
                        hasAllSelect = false
                    }
                } else {
                    if (it.hasSelected().not()) {
                        hasAllSelect = false
                    }
                }

            }
            return hasAllSelect
        }

        return false
    }


    /**
     * Always false in edit mode; otherwise reads the header checkbox, not the rows.
     */
    fun hasSelected(): Boolean {
        if (isEdit.not()) {
            if (view.findViewById<CheckBox>(R.id.select_cb).isChecked) return true
        }
        return false
    }
}
