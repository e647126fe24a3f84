/*
 * Callbacks a cart item view reports through: a goods list to refresh, and a click.
 */
package com.renromex.purchase.ui.cart

import com.renromex.database.bean.Goods
import com.renromex.purchase.view.CartItemView

interface CartSourceListener {
    fun refreshGoods(goodsList: List<Goods>, view: CartItemView)
    fun click(goods: Goods, view: CartItemView)
}
