package com.renromex.purchase.ui.my

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.database.bean.Address
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.AddAddressFragment

/**
 * 新增/编辑收货地址Activity
 */
class AddAddressActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_address_activity)
        // Present when editing (request 10007), absent when adding (10008). The fragment sets
        // RESULT_OK itself once the address is saved.
        val address = intent.getParcelableExtra<Address>("address_data")
        title = if (address == null) "新增收货地址" else "编辑收货地址"
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, AddAddressFragment.newInstance().setAddress(address))
                .commitNow()
        }
    }
}
