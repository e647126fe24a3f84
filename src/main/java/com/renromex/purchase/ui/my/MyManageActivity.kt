/*
 * Shows the management screen: a MyManageFragment sits in the container, and the activity's add
 * button calls its addManage.
 */
package com.renromex.purchase.ui.my

import android.os.Bundle
import android.widget.TextView
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.MyManageFragment

/**
 * 我的管理
 */
class MyManageActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_manage_activity)
        // The fragment already in the container is reused when one was restored, so the click
        // below reaches the fragment that is actually shown; a new instance is made only when the
        // container is empty.
        val fragment= supportFragmentManager.findFragmentById(com.http.R.id.container) as? MyManageFragment
            ?: MyManageFragment.newInstance()
        if (savedInstanceState==null){
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, fragment)
                .commitNow()
        }
        // The add button is in the activity layout; the click calls the fragment in the container
        // above.
        findViewById<TextView>(R.id.add_btn).setOnClickListener {
            fragment.addManage()
        }
    }
}
