package com.renromex.purchase.ui.my.order

import android.os.Bundle
import android.widget.TextView
import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.order.fragment.ChooseExchangeGoodsFragment

/**
 * 选择下单的物品
 * */
class ChooseExchangeGoodsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_exchange_goods_activity)

        // 备选物品列表
        val cartDataList = intent.getParcelableArrayListExtra<com.renromex.database.bean.Goods>("goods_source")
        // Unlike the goods list, the unit list is passed on as null when its extra is absent.
        val goodsUnitList = intent.getParcelableArrayListExtra<com.renromex.database.bean.GoodsUnit>("goods_unit_list")

        // On recreation the fragment manager restores the earlier fragment; that one is used and
        // given the lists again before it builds its views, so select-all reaches the shown rows.
        val chooseGoodsFragment = ((supportFragmentManager.findFragmentById(com.http.R.id.container) as? ChooseExchangeGoodsFragment)
            ?: ChooseExchangeGoodsFragment.newInstance())
            .setGoodsList(cartDataList ?: ArrayList()).setGoodsUnitList(goodsUnitList)

        // Replacing only on first creation avoids adding a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, chooseGoodsFragment)
                .commitNow()
        }

        val allBtn = findViewById<TextView>(R.id.all_btn)

        allBtn.setOnClickListener {
            chooseGoodsFragment.selectAll()
        }
    }
}
