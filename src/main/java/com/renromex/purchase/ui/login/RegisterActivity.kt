package com.renromex.purchase.ui.login

import android.os.Bundle

import com.common.BaseActivity
import com.renromex.purchase.R

class RegisterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate, so the flag is already in place while BaseActivity
        // initialises.
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_activity)
    }
}
