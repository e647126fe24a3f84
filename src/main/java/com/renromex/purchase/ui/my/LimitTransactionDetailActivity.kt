/*
 * Hosts the limit transaction detail screen: the layout is set and a
 * LimitTransactionDetailFragment goes into the container, with nothing read from the intent.
 */
package com.renromex.purchase.ui.my

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.LimitTransactionDetailFragment

/**
 * 额度交易记录详情
 */
class LimitTransactionDetailActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.limit_transaction_detail_activity)
        // This is only done on first creation, because after recreation the fragment manager
        // restores the fragment itself.
        if (savedInstanceState==null){
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, LimitTransactionDetailFragment.newInstance())
                .commitNow()
        }
    }
}
