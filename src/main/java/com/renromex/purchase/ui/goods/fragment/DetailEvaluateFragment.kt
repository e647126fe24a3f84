/*
 * Inflates the evaluate detail layout and, if a nonzero color was set through the chainable
 * setBgColor before initView runs, paints view1 with it.
 */
package com.renromex.purchase.ui.goods.fragment

import com.common.BaseFragment
import com.renromex.purchase.R
import kotlinx.android.synthetic.main.detail_evaluate_fragment.*

class DetailEvaluateFragment : BaseFragment() {

    var bgColor = 0

    companion object {

        fun newInstance(): DetailEvaluateFragment {
            return DetailEvaluateFragment()
        }
    }

    fun setBgColor(color: Int):DetailEvaluateFragment{
        bgColor = color
        return this
    }

    override fun layoutId(): Int {
        return R.layout.detail_evaluate_fragment
    }

    override fun initView() {
        // Zero means no color was set, so the layout's own background stays.
        if (bgColor != 0) {
            view1.setBackgroundColor(bgColor)
        }
    }


}
