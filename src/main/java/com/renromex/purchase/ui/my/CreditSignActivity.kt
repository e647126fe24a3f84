/*
 * Shows the credit signing screen by setting its layout and placing a CreditSignFragment in the
 * container.
 */
package com.renromex.purchase.ui.my

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.CreditSignFragment

class CreditSignActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.credit_sign_activity)
        // This is skipped when there is saved state, because the fragment manager restores the
        // existing fragment.
        if (savedInstanceState==null){
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, CreditSignFragment.newInstance())
                .commitNow()
        }
    }
}
