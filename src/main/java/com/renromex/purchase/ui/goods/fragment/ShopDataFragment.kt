/*
 * Shows a fragment built only from the shop_data_fragment layout; its set-up hooks are empty, so
 * no view model or data is bound.
 */
package com.renromex.purchase.ui.goods.fragment

import com.common.BaseFragment
import com.renromex.purchase.R

class ShopDataFragment : BaseFragment() {

    companion object {
        fun newInstance() = ShopDataFragment()
    }

    override fun initViewModel() {
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initLis() {
    }

    override fun layoutId(): Int = R.layout.shop_data_fragment


}
