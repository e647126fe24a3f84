/*
 * Shows the goods of one shop: the shop id from the intent, 0 when absent, configures a
 * ShopGoodsListFragment that is committed into the container with commitNow, so it is attached
 * before onCreate returns.
 */
package com.renromex.purchase.ui.goods

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.fragment.ShopGoodsListFragment

class ShopGoodsListActivity : BaseActivity() {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var fragment: Fragment
    override fun onCreate(savedInstanceState: Bundle?) {
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_list_activity)

        val shopId = intent.getIntExtra("goods_shop_id",0)
        fragment  = ShopGoodsListFragment.newInstance().setShopId(shopId)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container,fragment)
                .commitNow()
        }
    }

}
