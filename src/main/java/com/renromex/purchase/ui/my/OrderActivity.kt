/*
 * Shows orders in five tabs, one OrderFragment per status, in a ViewPager2 linked to a TabLayout,
 * with one search box shared by all tabs. The last query searched on each tab is kept in
 * sparseArray under that page's index, so switching tabs puts that tab's query back into the box.
 * A search runs on the keyboard search action, on the search icon, or when the user empties the
 * box; isClickTab keeps the text reset done on a tab switch from starting a search.
 */
package com.renromex.purchase.ui.my

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.common.BaseActivity
import com.common.FragmentPage2Adapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.fragment.OrderFragment
import com.renromex.purchase.ui.my.order.OrderStatus
import com.util.KeyboardUtils

/**
 * 订单页面
 */
class OrderActivity : BaseActivity() {
    /**
     * Page list in tab order; the position of each fragment is the index used by the pager, the
     * tab titles and sparseArray.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Set when a tab is selected and cleared by the next text change, so the setText done on a tab
     * switch is not taken as the user clearing the box.
     */
    private var isClickTab = false
    private lateinit var tabLayoutMediator: TabLayoutMediator
    /**
     * Holds the last query for pages 0 to 4. It is seeded with empty strings so the lookup on tab
     * select never returns null before save.length is read.
     */
    private val sparseArray = SparseArray<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_activity)
        initFragment(intent.getSerializableExtra("order_status") as OrderStatus?)
    }

    private fun initFragment(status: OrderStatus?) {
        findViewById<ViewPager2>(R.id.view_pager).overScrollMode = View.OVER_SCROLL_ALWAYS
        sparseArray.append(0, "")
        sparseArray.append(1, "")
        sparseArray.append(2, "")
        sparseArray.append(3, "")
        sparseArray.append(4, "")
        // Page positions follow this order: 0 ALL, 1 PAY, 2 SEND, 3 WAIT_TAKE, 4 EVALUATE. Titles
        // from R.array.order_items are read by the same position.
        fragments.add(OrderFragment().setOrderStatus(OrderStatus.ALL))
        fragments.add(OrderFragment().setOrderStatus(OrderStatus.PAY))
        fragments.add(OrderFragment().setOrderStatus(OrderStatus.SEND))
        fragments.add(OrderFragment().setOrderStatus(OrderStatus.WAIT_TAKE))
        fragments.add(OrderFragment().setOrderStatus(OrderStatus.EVALUATE))
        findViewById<ViewPager2>(R.id.view_pager).adapter = FragmentPage2Adapter(this, fragments)
        val titles = resources.getStringArray(R.array.order_items)
        // The flags true and false turn on autoRefresh and turn off smooth scrolling when a tab is
        // tapped.
        tabLayoutMediator = TabLayoutMediator(
            findViewById(R.id.tab),
            findViewById(R.id.view_pager),
            true,
            false
        ) { tab, position ->
            tab.text = titles[position]
        }
        // status.value is used directly as the page index. The jump happens before attach, so the
        // tab selected on attach matches the page; a null status leaves page 0.
        status?.let {
            findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(status.value, false)
        }
        tabLayoutMediator.attach()
        initLis()
    }

    private fun initLis() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.search_et)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                    true
                } else {
                    false
                }
            }
        findViewById<ImageView>(R.id.search_iv).setOnClickListener {
            search()
        }
        findViewById<EditText>(R.id.search_et)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    // Example: the user deletes the query on tab 2, the text is empty and
                    // isClickTab is false, so search("") stores "" for page 2 and reloads it. On a
                    // tab switch, setText reaches this point with isClickTab true, so no search
                    // runs.
                    if (TextUtils.isEmpty(s) && !isClickTab) {
                        search()
                    }
                    isClickTab = false
                }
            })
        findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The flag is set first, because setText below calls afterTextChanged right away.
                isClickTab = true
                val index = tab.position
                findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(index, false)
                val save = sparseArray[index]
                findViewById<EditText>(R.id.search_et).setText(save)
                // Puts the caret at the end of the restored query.
                findViewById<EditText>(R.id.search_et).setSelection(save.length)
            }
        })
    }

    /**
     * Trims the box text, stores it for the current page, then asks that page's fragment to search
     * and hides the keyboard. The cast holds because every entry in fragments is an OrderFragment.
     */
    private fun search() {
        val str = findViewById<EditText>(R.id.search_et).text.toString().trim()
        sparseArray.put(findViewById<ViewPager2>(R.id.view_pager).currentItem, str)
        (fragments[findViewById<ViewPager2>(R.id.view_pager).currentItem] as OrderFragment)
            .searchOrder(str)
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Every finish() call, including the one from the back icon, reports RESULT_OK to the caller.
     */
    override fun finish() {
        setResult(RESULT_OK)
        super.finish()
    }

    override fun onDestroy() {
        // Detach removes the listeners and the adapter observer that attach added.
        tabLayoutMediator.detach()
        super.onDestroy()
    }
}
