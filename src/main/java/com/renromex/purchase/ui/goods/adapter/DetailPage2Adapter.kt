/*
 * Feeds a ViewPager2 three DetailEvaluateFragment pages, with positions 0 to 2 named by the
 * constants and used as keys of the creator map, which also sets the page count.
 */
package com.renromex.purchase.ui.goods.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.fragment.DetailEvaluateFragment

const val DETAIL_GOODS = 0
const val DETAIL_EVALUATE = 1
const val DETAIL_DATA = 2

class DetailPage2Adapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * Lambdas rather than instances, so each createFragment call returns a new fragment; only the
     * DETAIL_EVALUATE page gets the main_color background.
     */
    private val tabFragmentsCreators: Map<Int, () -> Fragment> = mapOf(
        DETAIL_GOODS to { DetailEvaluateFragment.newInstance() },
        DETAIL_EVALUATE to { DetailEvaluateFragment.newInstance().setBgColor(R.color.main_color) },
        DETAIL_DATA to { DetailEvaluateFragment.newInstance() }
    )

    override fun getItemCount(): Int = tabFragmentsCreators.size

    /**
     * Position 1 maps to DETAIL_EVALUATE and yields the colored fragment; a position with no key,
     * such as 3, finds null and throws IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment =
        tabFragmentsCreators[position]?.invoke() ?: throw IndexOutOfBoundsException()

}
