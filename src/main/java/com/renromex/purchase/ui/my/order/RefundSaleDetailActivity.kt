/*
 * Shows after-sale details. The refund_return_type extra chooses the fragment: exchange (1) uses
 * RefundSaleChangeDetailFragment, and every other value uses RefundSaleDetailFragment. Both
 * receive the order code from the intent.
 */
package com.renromex.purchase.ui.my.order

import android.os.Bundle
import com.common.BaseActivity
import com.common.BaseFragment
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.order.fragment.RefundSaleChangeDetailFragment
import com.renromex.purchase.ui.my.order.fragment.RefundSaleDetailFragment

/**
 * 售后详情
 * */
class RefundSaleDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refund_sale_detail_activity)

        // 售后类型   1.换货  其他为退款类
        val refundType = intent.getIntExtra("refund_return_type", 1)

        val orderCode = intent.getStringExtra("order_code") ?: ""

        // Typed as the common BaseFragment so that either branch's fragment fits, with exactly one
        // assignment per branch.
        val fragment: BaseFragment

        // 如果是换货
        if (refundType == 1) {
            // The extra defaults to 1, so an intent without a type opens the exchange detail.
            fragment = RefundSaleChangeDetailFragment.newInstance().setOrderCode(orderCode)
        }
        // 其他
        else {
            // One fragment class serves all non-exchange types. For example, type 0 yields
            // RefundSaleDetailFragment with setRefundType(0).
            fragment =
                RefundSaleDetailFragment.newInstance().setRefundType(refundType)
                    .setOrderCode(orderCode)
        }

        // Added only on first creation, so the restored fragment is not duplicated.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    com.http.R.id.container, fragment
                )
                .commitNow()
        }
    }
}
