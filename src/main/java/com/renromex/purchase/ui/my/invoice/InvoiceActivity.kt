package com.renromex.purchase.ui.my.invoice

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.database.bean.InvoiceHeader
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.invoice.fragment.InvoiceFragment

/**
 * 添加发票
 */
class InvoiceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invoice_activity)
        // header is null when the extra is absent. isEdit then defaults to false.
        val header = intent.getParcelableExtra<InvoiceHeader>("invoice_data")
        val isEdit = intent.getBooleanExtra("invoice_edit",false)
        // Only on first creation. After recreation the fragment manager has already restored the
        // fragment, and replacing it would discard that copy; the restored one gets the header and
        // mode again, which its plain fields lost.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, InvoiceFragment
                    .newInstance()
                    .setInvoiceHeader(header)
                    .setIsEdit(isEdit)
                )
                .commitNow()
        } else {
            (supportFragmentManager.findFragmentById(R.id.container) as InvoiceFragment)
                .setInvoiceHeader(header)
                .setIsEdit(isEdit)
        }
    }

}
