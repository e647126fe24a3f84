/*
 * Declares a list adapter over GoodsUnit items, overriding the layout id and per-row binding hooks
 * that BaseRecycleAdapter declares.
 */
package com.renromex.purchase.ui.goods.adapter

import android.content.Context
import android.view.View
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.GoodsUnit

class GoodsUnitAdapter(context: Context, list: List<GoodsUnit>) :
    BaseRecycleAdapter<GoodsUnit>(context, list) {
    override fun getLayoutId(): Int {
        TODO("Not yet implemented")
    }

    override fun convertContentView(itemView: View, item: GoodsUnit?, position: Int) {
        TODO("Not yet implemented")
    }
    
}
