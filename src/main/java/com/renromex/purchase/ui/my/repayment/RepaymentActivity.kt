/*
 * Hosts RepaymentFragment with the toolbar hidden, passing it the is_from_overdue_repayment intent
 * flag, which defaults to false when the extra is absent.
 */
package com.renromex.purchase.ui.my.repayment

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.repayment.fragment.RepaymentFragment

/**
 * 描述： 还款管理
 */
class RepaymentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.repayment_activity)
        val isFromOverdueRepayment = intent.getBooleanExtra("is_from_overdue_repayment", false)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, RepaymentFragment.newInstance().setIsOverdue(isFromOverdueRepayment))
                .commitNow()
        }
    }
}
