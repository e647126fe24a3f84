/*
 * Shows RepaymentDetailFragment inside R.id.container, adding it only on first creation.
 */
package com.renromex.purchase.ui.my.repayment

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.repayment.fragment.RepaymentDetailFragment

/**
 * 描述： 还款详情
 */
class RepaymentDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.repayment_detail_activity)
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, RepaymentDetailFragment.newInstance())
                .commitNow()
        }
    }
}
