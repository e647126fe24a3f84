/*
 * Shows one goods item's detail by placing a GoodsDetailFragment, given the intent's goods id (0
 * when the extra is missing), into the container.
 */
package com.renromex.purchase.ui.goods

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.fragment.GoodsDetailFragment

class GoodsDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_detail_activity)

        val goodsId = intent.getIntExtra("goods_id", 0)
        // Skipped on recreation because the fragment manager restores the committed fragment
        // itself; replacing again would build a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container,GoodsDetailFragment.newInstance().setGoodsId(goodsId))
                .commitNow()
        }
    }
}
