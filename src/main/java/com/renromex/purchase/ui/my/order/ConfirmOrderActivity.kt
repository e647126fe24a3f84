/*
 * Hosts the order confirmation screen. It reads the checked-out cart list, the delivery address
 * and the special-goods flag from the launching intent. These go through chained setters into a
 * new ConfirmOrderFragment placed in the container view.
 */
package com.renromex.purchase.ui.my.order

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.database.bean.Address
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.order.fragment.ConfirmOrderFragment

/**
 * 确认订单页
 * */
class ConfirmOrderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.confirm_order_activity)

        // 结算的购物车列表
        val cartDataList = intent.getParcelableArrayListExtra<com.renromex.database.bean.Cart>("cart_data_list")

        // 下单地址
        val orderAddressData = intent.getParcelableExtra<Address>("address_data")

        // 是否是特价商品
        val isSpecialGoods = intent.getBooleanExtra("goods_is_special", false)

        // The fragment is added only on first creation, so a recreated activity does not stack a
        // second copy over the one the fragment manager restores.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    com.http.R.id.container, ConfirmOrderFragment.newInstance()
                        .setCartList(cartDataList)
                        .setAddress(orderAddressData)
                        .setIsSpecialGoods(isSpecialGoods)
                )
                .commitNow()
        }
    }
}
