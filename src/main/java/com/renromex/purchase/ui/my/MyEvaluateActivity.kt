/*
 * Shows the user's own evaluations by setting the layout and placing a MyEvaluateFragment in the
 * container once.
 */
package com.renromex.purchase.ui.my

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.MyEvaluateFragment

/**
 * 我的评论
 */
class MyEvaluateActivity:BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_evaluate_activity)
        // When there is saved state, the restored fragment is kept instead of adding a new one.
        if (savedInstanceState==null){
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, MyEvaluateFragment.newInstance())
                .commitNow()
        }
    }
}
