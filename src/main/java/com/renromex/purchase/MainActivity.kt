package com.renromex.purchase

import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.common.BaseActivity
import com.renromex.purchase.ui.MainFragmentPage2Adapter
import com.renromex.purchase.ui.PAGE_HOME
import com.renromex.purchase.ui.PAGE_MY
import com.util.constant.BundleKeys

/**
 * 主页面：首页、消息、购物车、我的四个标签页
 */
class MainActivity : BaseActivity() {
    /**
     * Bottom bar buttons in page order, so index i is the button of ViewPager2 position i.
     */
    private val tabIds = listOf(R.id.main_home_rb, R.id.main_message_rb, R.id.main_cart_rb, R.id.main_my_rb)
    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each tab draws its own header, so the toolbar is hidden before BaseActivity sets up.
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        viewPager = findViewById(R.id.main_view_pager)
        viewPager.adapter = MainFragmentPage2Adapter(this)
        // Tabs change only through the bottom bar, not by swiping.
        viewPager.isUserInputEnabled = false

        findViewById<RadioGroup>(R.id.main_tab_rg).setOnCheckedChangeListener { _, checkedId ->
            viewPager.setCurrentItem(tabIds.indexOf(checkedId), false)
            for (id in tabIds) {
                findViewById<RadioButton>(id).setTextColor(
                    ContextCompat.getColor(this, if (id == checkedId) R.color.main_color else R.color.text_third)
                )
            }
        }
        // After recreation the checked button and the page are restored by the views themselves.
        if (savedInstanceState == null) {
            showPage(intent)
        }
    }

    /**
     * singleTask: a later start reaches this instance here, e.g. from the goods detail page's home
     * and cart buttons. A start without a tab (the company switch) restarts the page, so every tab
     * loads again with the new token. The view models are dropped first, so that no tab replays
     * the old company's results (the home tab would replay the switch itself and restart again).
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.hasExtra(BundleKeys.MAIN_INDEX) == true) {
            showPage(intent)
        } else {
            viewModelStore.clear()
            recreate()
        }
    }

    /**
     * Opens the tab named by the "main_index" extra (PAGE_HOME to PAGE_MY). Without it the first
     * start shows the home tab.
     */
    private fun showPage(intent: Intent?) {
        val index = intent?.getIntExtra(BundleKeys.MAIN_INDEX, -1) ?: -1
        val rg = findViewById<RadioGroup>(R.id.main_tab_rg)
        if (index in PAGE_HOME..PAGE_MY) {
            // Checking the button moves the pager through the listener above.
            rg.check(tabIds[index])
        } else if (rg.checkedRadioButtonId == -1) {
            rg.check(tabIds[PAGE_HOME])
        }
    }

    /**
     * 退出：CartFragment 在非编辑状态下按返回键时调用
     */
    fun exit() {
        finish()
    }
}
