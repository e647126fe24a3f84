/*
 * Callbacks a cart goods row reports through: a selection toggle, a buy-count change given with
 * the previous unit, and a click.
 */
package com.renromex.purchase.ui.cart

import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.purchase.view.CartGoodsItemView

interface CartSourceChangeListener {
    fun goodsSelectStatusChange(goods: Goods, view: CartGoodsItemView)
    fun buyNumChange(goods: Goods, oldUnit: GoodsUnit, buyBumChange: Int)
    fun click(goods: Goods, view: CartGoodsItemView)
}
