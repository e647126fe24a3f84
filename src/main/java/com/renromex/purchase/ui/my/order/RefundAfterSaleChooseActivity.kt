/*
 * Opens the screen for choosing an after-sale method. The order code, order status and goods list
 * from the intent are passed into a new RefundAfterSaleChooseFragment in the container. Missing
 * extras fall back to an empty code, status 0 and an empty list, so none of the setters receives
 * null.
 */
package com.renromex.purchase.ui.my.order

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.order.fragment.RefundAfterSaleChooseFragment

/**
 * 选择售后方式
 * */
class RefundAfterSaleChooseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refund_after_sale_choose_activity)

        // 订单编号
        val orderCode = intent.getStringExtra("order_code") ?: ""
        // 当前订单状态
        val orderStatus = intent.getIntExtra("order_status", 0)
        // 商品列表
        val goodsList = intent.getParcelableArrayListExtra<com.renromex.database.bean.Goods>("goods_source") ?: ArrayList()

        // The fragment is added only when there is no saved state, so recreation keeps the one the
        // fragment manager restores.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    com.http.R.id.container, RefundAfterSaleChooseFragment.newInstance()
                        .setOrderCode(orderCode)
                        .setOrderStatus(orderStatus)
                        .setGoodsList(goodsList)
                )
                .commitNow()
        }
    }
}
