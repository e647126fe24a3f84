/*
 * Opens the after-sale selection screen with a new RefundAfterSaleFragment. Unlike the other
 * screens here, it reads no intent extras and sets nothing on the fragment.
 */
package com.renromex.purchase.ui.my.order

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.order.fragment.RefundAfterSaleFragment

/**
 * 选择售后页面
 * */
class RefundAfterSaleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refund_after_sale_activity)

        // commitNow adds the fragment at once, and only on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    com.http.R.id.container, RefundAfterSaleFragment.newInstance()
                )
                .commitNow()
        }
    }
}
