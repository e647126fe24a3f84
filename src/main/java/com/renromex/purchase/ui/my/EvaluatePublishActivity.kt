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
        // The fragment restored after recreation, else a new one that is added on first creation;
        // either gets the order and goods again, and the publish click below calls it.
        val fragment=supportFragmentManager.findFragmentById(com.http.R.id.container) as? EvaluatePublishFragment
            ?:EvaluatePublishFragment.newInstance()
        // Missing extras become an empty order code and an empty goods list, never null.
        val orderCode=intent.getStringExtra("order_code")?:""
        val list=intent.getParcelableArrayListExtra<Goods>("goods_source")?:ArrayList()
        fragment.setOrderCode(orderCode).setGoodsList(list)
        if (savedInstanceState==null){
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, fragment)
                .commitNow()
        }
        // The publish button is in the activity layout, so its click is forwarded to the fragment.
        findViewById<TextView>(R.id.publish_tv).setOnClickListener {
            fragment.publish()
        }
    }
}
