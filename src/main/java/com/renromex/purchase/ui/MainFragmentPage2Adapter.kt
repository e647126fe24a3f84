/*
 * Supplies the four main-screen tab pages to a ViewPager2. Each position constant is a key into a
 * map of factory lambdas, and the pager calls createFragment with a position to build that page's
 * fragment. getItemCount reports the map size, so the constants and the map must stay in step.
 */
package com.renromex.purchase.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renromex.purchase.ui.cart.CartFragment
import com.renromex.purchase.ui.home.HomeFragment
import com.renromex.purchase.ui.message.MessageFragment
import com.renromex.purchase.ui.my.MyFragment

/**
 * These positions double as map keys below and must run 0 to 3 with no gaps, because getItemCount
 * reports the map size and the pager asks for every position below it.
 */
const val PAGE_HOME = 0
const val PAGE_MESSAGE = 1
const val PAGE_CART = 2
const val PAGE_MY = 3

/**
 * @Description : 首页各标签页的 ViewPager2 适配器
 */
class MainFragmentPage2Adapter(fragmentActivity: FragmentActivity):
    FragmentStateAdapter(fragmentActivity) {
    /**
     * Lambdas rather than fragment instances, so each createFragment call builds a new fragment
     * instead of handing out a shared one.
     */
    private val tabFragmentsCreators:Map<Int,()->Fragment> = mapOf(
        PAGE_HOME to {
            return@to HomeFragment.newInstance()
        },
        PAGE_MESSAGE to {
            return@to MessageFragment.newInstance()
        },
        PAGE_CART to {
            return@to CartFragment.newInstance()
        },
        PAGE_MY to {
            return@to MyFragment.newInstance()
        }
    )

    override fun getItemCount() = tabFragmentsCreators.size

    override fun createFragment(position: Int):Fragment {
        // A position with no creator, such as 4, finds null and throws IndexOutOfBoundsException.
        return tabFragmentsCreators[position]?.invoke()?:throw IndexOutOfBoundsException()
    }
}
