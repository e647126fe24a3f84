/*
 * Shows an order's PDF by handing the URL from the intent, or an empty string when it is absent,
 * to a new OrderDataPtfFragment in the container.
 */
package com.renromex.purchase.ui.my.order

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.order.fragment.OrderDataPtfFragment

/**
 * 查看订单pdf
 * */
class OrderDataPtfActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_data_ptf_activity)

        // 订单pdf跳转地址
        val orderPdfUrl = intent.getStringExtra("order_pdf_url") ?: ""

        // Skipped when there is saved state, so the restored fragment is not duplicated.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    com.http.R.id.container, OrderDataPtfFragment.newInstance().setUrl(orderPdfUrl)
                )
                .commitNow()
        }
    }
}
