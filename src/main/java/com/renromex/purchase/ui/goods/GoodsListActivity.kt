/*
 * Shows the goods list of one partition: the partition id from the intent extra, 0 when absent, is
 * handed to a new GoodsListFragment placed into the container.
 */
package com.renromex.purchase.ui.goods

import android.os.Bundle
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.fragment.GoodsListFragment

class GoodsListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_list_activity)

        // Built on every onCreate but only committed when there is no saved state.
        val fragment = GoodsListFragment.newInstance()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container,fragment.setPartitionId(intent.getIntExtra("Goods_Partition_id",0)))
                .commitNow()
        }
    }

}
