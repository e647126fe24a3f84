/*
 * Opens the order detail screen by passing the intent's order code into a new OrderDetailFragment
 * placed in the container.
 */
package com.renromex.purchase.ui.my.order

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.order.fragment.OrderDetailFragment

/**
 * 订单详情页
 * */
class OrderDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_detail_activity)

        // A missing extra becomes an empty string, so setOrderCode is never given null.
        val orderCode = intent.getStringExtra("order_code") ?: ""

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    com.http.R.id.container,
                    OrderDetailFragment.newInstance().setOrderCode(orderCode)
                )
                .commitNow()
        }
    }
}
