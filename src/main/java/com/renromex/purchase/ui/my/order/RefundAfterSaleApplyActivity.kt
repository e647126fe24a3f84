/*
 * Builds the after-sale application screen. The refund_return_type extra picks both the window
 * title and which fragment receives the order code, order status and goods list from the intent.
 * Type 1 (exchange) goes to RefundAfterSaleApplyChangeFragment. Every other value goes to
 * RefundAfterSaleApplyFragment, which also gets the type.
 */
package com.renromex.purchase.ui.my.order

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.order.fragment.RefundAfterSaleApplyChangeFragment
import com.renromex.purchase.ui.my.order.fragment.RefundAfterSaleApplyFragment

/**
 * 提交申请的页面
 * */
class RefundAfterSaleApplyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refund_after_sale_apply_activity)

        // 订单编号
        val orderCode = intent.getStringExtra("order_code") ?: ""
        // 当前订单状态
        val orderStatus = intent.getIntExtra("order_status", 0)
        // 售后类型   0.仅退款  1.换货  2.退货退款
        val refundReturnType = intent.getIntExtra("refund_return_type", 0)
        // 商品列表
        val goodsList = intent.getParcelableArrayListExtra<com.renromex.database.bean.Goods>("goods_source") ?: ArrayList()

        // Declared without a value and assigned once in each branch below, so the compiler can
        // check that it is set before use.
        val applyTitle: String
        // 申请售后的Fragment
        val applyFragment = if (refundReturnType == 1) {
            // 如果是申请换货
            applyTitle = getString(R.string.refund_apply_change)
            // The exchange fragment gets no type, since choosing this branch already implies type
            // 1.
            RefundAfterSaleApplyChangeFragment.newInstance()
                .setOrderCode(orderCode)
                .setOrderStatus(orderStatus)
                .setGoodsList(goodsList)
        } else {
            // 如果是申请退款或退货退款
            applyTitle = when (refundReturnType) {
                // For example, type 0 gives the refund-only title, and type 2 gives the
                // return-and-refund title.
                0 -> {
                    getString(R.string.refund_apply_money)
                }

                1 -> {
                    getString(R.string.refund_apply_change)
                }

                2 -> {
                    getString(R.string.refund_apply_goods_money)
                }

                else -> {
                    // Any unknown type, say 5, falls back to the refund-only title, while the
                    // fragment still receives 5 through setType.
                    getString(R.string.refund_apply_money)
                }
            }
            RefundAfterSaleApplyFragment.newInstance()
                .setOrderCode(orderCode)
                .setOrderStatus(orderStatus)
                .setType(refundReturnType)
                .setGoodsList(goodsList)
        }

        // The title is set on every creation, including recreation, because it is computed outside
        // the saved-state check.
        title = applyTitle

        // The fragment is added only on first creation, so a restored fragment is not duplicated.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, applyFragment).commitNow()
        }
    }
}
