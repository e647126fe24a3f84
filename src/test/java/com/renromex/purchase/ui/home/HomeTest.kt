/*
 * Drives a logged-in MainActivity's home screen under Robolectric and checks the partition list,
 * recommended goods, adverts banner, search, paging and company switching against the loaded data.
 * Each test starts from login() and then polls with waitUntil until adapter counts reach the
 * expected sizes, because the lists fill asynchronously. A company switch is followed through the
 * Intent it starts, the values it writes to SPUtils, and a MainActivity recreated through
 * onNewIntent, which onCreated catches through lifecycle callbacks.
 */
package com.renromex.purchase.ui.home

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renromex.database.model.BeanModel
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.adapter.GoodsListAdapter
import com.renromex.purchase.ui.my.dialog.BecomeMemberDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.util.SPUtils
import com.util.constant.SpKeys
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

class HomeTest : AppTestBase() {

    private fun recycler(main: MainActivity, id: Int) = main.findViewById<RecyclerView>(id)

    /**
     * The two TextViews are joined, so the asserted text (for example "108.00" or a leading "***")
     * is their combined text.
     */
    private fun price(row: View) =
        row.findViewById<TextView>(R.id.price_tv).text.toString() + row.findViewById<TextView>(R.id.price_end_tv).text

    /**
     * Only onActivityCreated forwards to block, so block runs once for every activity created
     * after registration; the other callbacks do nothing.
     */
    private fun onCreated(block: (Activity) -> Unit) = app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(a: Activity, b: Bundle?) = block(a)
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        override fun onActivityDestroyed(a: Activity) {}
    })

    /**
     * Gives 0 while the list has no adapter yet, so waitUntil conditions can poll before the
     * adapter is set instead of failing on null.
     */
    private fun count(main: MainActivity, id: Int) = recycler(main, id).adapter?.itemCount ?: 0

    // Partitions, recommended goods with the member price, the adverts banner, pull to refresh.
    @Test
    fun homeShowsPartitionsGoodsAndAdvertsAndRefreshes() {
        val main = login()
        waitUntil { count(main, R.id.item_lay) == 3 && count(main, R.id.recommend_recycler) == 5 }
        val banner = main.findViewById<Banner<*, *>>(R.id.banner_view)
        waitUntil { banner.adapter != null }
        // realCount is taken once the adapter exists; it must be exactly two adverts.
        assertEquals(2, banner.adapter.realCount)
        // Company 1 is member-priced: goods 1's lowest member price.
        val goods = row(recycler(main, R.id.recommend_recycler), 0, 4000, 4000)
        assertTrue(goods.findViewById<TextView>(R.id.grid_name_tv).text.contains("Porcelain floor tile"))
        assertEquals("108.00", price(goods))
        assertEquals("Tiles & Stone", row(recycler(main, R.id.item_lay), 0, 4000, 4000).findViewById<TextView>(R.id.tv).text.toString())
        // all three partitions fit side by side on the screen
        layOut(main)
        // A holder exists for position 2 only if the third partition was laid out on screen after
        // layOut.
        assertTrue(recycler(main, R.id.item_lay).findViewHolderForAdapterPosition(2) != null)

        // Pull to refresh loads the partitions and goods again into the emptied lists.
        (recycler(main, R.id.item_lay).adapter as HomeGoodsPartitionAdapter).update(mutableListOf())
        (recycler(main, R.id.recommend_recycler).adapter as GoodsListAdapter).update(mutableListOf())
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refresh_lay)
        assertTrue(refresh.autoRefresh(0))
        // Each poll advances the main looper clock by 100 ms, so delayed tasks on the main looper
        // run; the loop ends only when the layout has returned to RefreshState.None and three
        // partitions are back.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); refresh.state == RefreshState.None && count(main, R.id.item_lay) == 3 }
        assertEquals(5, count(main, R.id.recommend_recycler))
    }

    // Search on home; a blank search shows all recommended goods again.
    @Test
    fun searchOnHomeFiltersRecommendedGoods() {
        val main = login()
        waitUntil { count(main, R.id.recommend_recycler) == 5 }
        val search = main.findViewById<EditText>(R.id.search_et)
        search.setText("paint")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { count(main, R.id.recommend_recycler) == 2 }
        assertTrue(row(recycler(main, R.id.recommend_recycler), 1, 4000, 4000).findViewById<TextView>(R.id.grid_name_tv).text.contains("paint"))
        search.setText(" ")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { count(main, R.id.recommend_recycler) == 5 }
    }

    // Switch to company 2 (prices hidden): a new token, MainActivity recreated for it; its
    // goods show "***" and a tap shows BecomeMemberDialog instead of the detail.
    @Test
    fun switchCompanyRestartsMainWithHiddenPrices() {
        val main = login()
        val oldToken = SPUtils.getInstance().getString(SpKeys.TOKEN)
        val company = main.findViewById<TextView>(R.id.company_tv)
        waitUntil { company.text == "Hengda Building Supplies Co., Ltd." && company.compoundDrawablesRelative[2] != null }
        company.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(3, dialog.listView.adapter.count)
        // Position 1 is the second of the three companies, which the stored DEFAULT_COMPANY_ID of
        // 2 confirms.
        dialog.listView.performItemClick(null, 1, 1)

        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so also keeps it in next; a second
        // read would not return the same intent.
        waitUntil { shadowOf(main).nextStartedActivity.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The restart intent carries no main_index extra.
        assertTrue(!next!!.hasExtra("main_index"))
        assertNotEquals(oldToken, SPUtils.getInstance().getString(SpKeys.TOKEN))
        assertEquals(1, SPUtils.getInstance().getInt(SpKeys.USER_TYPE))
        assertEquals(2, SPUtils.getInstance().getInt(SpKeys.DEFAULT_COMPANY_ID))

        // MainActivity is singleTask: the start reaches it through onNewIntent, which recreates it.
        var created: MainActivity? = null
        onCreated { created = it as MainActivity }
        ReflectionHelpers.callInstanceMethod<Unit>(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent::class.java, next))
        waitUntil { created != null }
        val restarted = created!!
        waitUntil { count(restarted, R.id.recommend_recycler) == 5 }
        assertEquals("Mingyuan Decoration Studio", restarted.findViewById<TextView>(R.id.company_tv).text.toString())
        val goods = row(recycler(restarted, R.id.recommend_recycler), 0, 4000, 4000)
        assertEquals("***", price(goods).take(3))
        goods.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is BecomeMemberDialog)
        // Null means the tap started no activity, so the detail screen was not opened.
        assertNull(shadowOf(restarted).nextStartedActivity)
    }

    // A full first page with more to come lets the user load the next one; the last page stops it.
    @Test
    fun loadMoreWhilePagesRemain() {
        val main = login()
        waitUntil { count(main, R.id.recommend_recycler) == 5 }
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val goods = ViewModelProvider(home).get(HomeViewModel::class.java).goodsList
        // Claiming page 1 of 2 with the current records makes the list offer more; loading then
        // fetches page 2.
        goods.value = BeanModel(pageNo = 1, pageSize = 10, pages = 2, records = goods.value!!.records, totalSize = 15)
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refresh_lay)
        assertTrue(refresh.autoLoadMore(0))
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); refresh.state == RefreshState.None && goods.value!!.pageNo == 2 }
        // After the load pageNo equals pages (2 of 2), so autoLoadMore refuses and returns false.
        assertFalse(refresh.autoLoadMore(0))
    }

    // Switching company again from the same screen: Main restarts only once that company's user is stored.
    @Test
    fun secondSwitchRestartsForItsOwnCompany() {
        val main = login()
        val company = main.findViewById<TextView>(R.id.company_tv)
        waitUntil { company.compoundDrawablesRelative[2] != null }
        for (pick in 1..2) {
            company.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, pick, pick.toLong())
            // Each pass waits for a new start because the previous intent was already taken off
            // the queue.
            waitUntil { shadowOf(main).nextStartedActivity != null }
            // The list position is one less than the company id: pick 1 stores 2, pick 2 stores 3.
            assertEquals(pick + 1, SPUtils.getInstance().getInt(SpKeys.DEFAULT_COMPANY_ID))
        }
    }
}
