/*
 * Hosts the password-reset screen: it inflates its layout and, on first creation only, places a
 * new ForgetPwdFragment into the container view.
 */
package com.renromex.purchase.ui.login

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.renromex.purchase.R
import com.renromex.purchase.ui.login.fragment.ForgetPwdFragment

class ForgetPwdActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.forget_pwd_activity)
        // After recreation the fragment manager restores the earlier fragment itself, and
        // replacing it here would discard that restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, ForgetPwdFragment.newInstance())
                .commitNow()
        }
    }
}
