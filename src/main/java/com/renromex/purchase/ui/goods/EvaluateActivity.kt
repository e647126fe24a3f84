/*
 * Shows the evaluations of one goods item by placing an EvaluateFragment, given the intent's goods
 * id (0 if absent), into the container.
 */
package com.renromex.purchase.ui.goods

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.fragment.EvaluateFragment

class EvaluateActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.evaluate_activity)
        val goodsId = intent.getIntExtra("goods_id", 0)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, EvaluateFragment.newInstance().setGoodsId(goodsId))
                .commitNow()
        }
    }
}
