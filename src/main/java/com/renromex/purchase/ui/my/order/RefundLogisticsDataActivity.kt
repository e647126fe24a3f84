/*
 * Opens the form for a new logistics record. It passes the order code from the intent into a new
 * RefundLogisticsDataFragment placed in the container.
 */
package com.renromex.purchase.ui.my.order

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.order.fragment.RefundLogisticsDataFragment

/**
 * 填写新建物流单
 * */
class RefundLogisticsDataActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refund_logistics_data_activity)

        // An empty string stands in when the extra is missing, so the setter never gets null.
        val orderCode = intent.getStringExtra("order_code") ?: ""

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    com.http.R.id.container, RefundLogisticsDataFragment.newInstance()
                        .setOrderCode(orderCode)
                )
                .commitNow()
        }
    }
}
