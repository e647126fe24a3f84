/*
 * Hosts the address list screen: it hides the base toolbar, sets its layout and puts one
 * AddressListFragment in the container, telling it whether the screen was opened to pick an
 * address.
 */
package com.renromex.purchase.ui.my

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.AddressListFragment

/**
 * 地址管理Activity
 */
class AddressListActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address_list_activity)
        val isFromSelect=intent.getBooleanExtra("is_from_select_address",false)
        // The fragment is added only on first creation. After recreation the fragment manager has
        // already restored it.
        if (savedInstanceState==null){
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, AddressListFragment.newInstance().setIsFromSelect(isFromSelect))
                .commitNow()
        }
    }
}
