/*
 * Shows the available limit screen: a MyLimitFragment fills the container, and a tap on the sign
 * row opens CreditSignActivity for a result. The returned result is only passed on to the base
 * class's onActivityResult.
 */
package com.renromex.purchase.ui.my

import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.MyLimitFragment

/**
 * 我的可用额度Activity
 */
class MyLimitActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_limit_activity)
        if (savedInstanceState==null){
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, MyLimitFragment.newInstance())
                .commitNow()
        }
        findViewById<ConstraintLayout>(R.id.sign_lay).setOnClickListener {
            // Request code 10002 marks this launch, so its result can be told apart in
            // onActivityResult.
            startActivityForResult(Intent(this,CreditSignActivity::class.java),10002)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
