package com.renromex.purchase.ui.my

import android.os.Bundle
import com.renromex.database.bean.Goods
import android.widget.TextView
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.EvaluatePublishFragment

/**
 * 评论
 */
class EvaluatePublishActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.evaluate_publish_activity)
        // Created on every onCreate, but only added on first creation; the publish click below
        // calls this instance.
        val fragment=EvaluatePublishFragment.newInstance()
        // Missing extras become an empty order code and an empty goods list, never null.
        val orderCode=intent.getStringExtra("order_code")?:""
        val list=intent.getParcelableArrayListExtra<Goods>("goods_source")?:ArrayList()
        if (savedInstanceState==null){
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, fragment.setOrderCode(orderCode).setGoodsList(list))
                .commitNow()
        }
        // The publish button is in the activity layout, so its click is forwarded to the fragment.
        findViewById<TextView>(R.id.publish_tv).setOnClickListener {
            fragment.publish()
        }
    }
}
