/*
 * Shows the evaluation success screen by setting its layout and placing an EvaluateSucceedFragment
 * in the container.
 */
package com.renromex.purchase.ui.my

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.EvaluateSucceedFragment

/**
 * 评价成功
 */
class EvaluateSucceedActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.evaluate_succeed_activity)
        // The transaction runs only when there is no saved state; a recreated activity already
        // holds the restored fragment.
        if (savedInstanceState==null){
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, EvaluateSucceedFragment.newInstance())
                .commitNow()
        }
    }
}
