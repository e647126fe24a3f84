/*
 * Hosts the invoice list screen: it sets the hidden-toolbar flag, inflates my_invoice_activity
 * and, on first creation only, puts a new MyInvoiceFragment into the container, leaving a restored
 * fragment in place.
 */
package com.renromex.purchase.ui.my.invoice

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.invoice.fragment.MyInvoiceFragment

/**
 * 我的发票
 */
class MyInvoiceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag already holds while the base class's onCreate
        // runs.
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_invoice_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, MyInvoiceFragment.newInstance())
                .commitNow()
        }
    }

}
