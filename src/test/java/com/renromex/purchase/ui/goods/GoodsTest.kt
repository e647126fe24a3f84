/*
 * Drives the goods screens end to end after logging in. It covers a partition's list with sorting,
 * filtering and the switch to list layout, recommended shops, a shop's own goods and search, the
 * goods detail and its links, evaluations by tag, adding to the cart, and buying now. The helpers
 * read recycler rows by laying each one out at 4000 by 4000 px through AppTestBase.row. count
 * treats a missing view or adapter as zero, so waitUntil can keep polling while data arrives.
 * openDetail and chooseSku set up the detail screen and the SKU dialog that several tests share,
 * and the names, prices and counts expected are the server's seed data.
 */
package com.renromex.purchase.ui.goods

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordatec.view.AddSubView
import com.nordatec.view.flow.FlowTagLayout
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Cart
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsItem
import com.renromex.database.bean.GoodsRecommendShop
import com.renromex.database.image.ServerImg
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.adapter.GoodsListAdapter
import com.renromex.purchase.ui.goods.adapter.ShopAdapter
import com.renromex.purchase.ui.goods.dialog.GoodsArgumentDialog
import com.renromex.purchase.ui.goods.dialog.GoodsFilterDialog
import com.renromex.purchase.ui.goods.dialog.GoodsUnitDialog
import com.renromex.purchase.ui.my.OrderActivity
import com.renromex.purchase.ui.my.order.ConfirmOrderActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

class GoodsTest : AppTestBase() {

    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)

    /**
     * Zero when the recycler or its adapter does not exist yet, so the waits can poll before the
     * screen has built it.
     */
    private fun count(a: Activity, id: Int) = rv(a, id)?.adapter?.itemCount ?: 0

    /** The texts of view [textId] in every row of the recycler [id]. */
    private fun texts(a: Activity, id: Int, textId: Int) =
        (0 until count(a, id)).map { row(rv(a, id), it, 4000, 4000).findViewById<TextView>(textId).text.toString() }

    /**
     * Joins the main price text and its trailing part, e.g. "365.00" on a list row or a price
     * range on the detail.
     */
    private fun price(v: View) =
        v.findViewById<TextView>(R.id.price_tv).text.toString() + v.findViewById<TextView>(R.id.price_end_tv).text

    /**
     * Each call removes the intent it returns, so consecutive checks read consecutive starts.
     */
    private fun nextStarted(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /** Logs in and opens the detail of the first recommended goods (goods 1) from home. */
    private fun openDetail(): GoodsDetailActivity {
        val main = login()
        waitUntil { count(main, R.id.recommend_recycler) > 0 }
        // Row 0 of the home recommendations is goods 1, the floor tile the wait below expects.
        row(rv(main, R.id.recommend_recycler), 0, 4000, 4000).performClick()
        val detail = follow<GoodsDetailActivity>(main)
        // Waiting for both the SKU summary and the name makes sure the detail's data has arrived
        // before any button is used.
        waitUntil { text(detail, R.id.unit_tv).isNotEmpty() && text(detail, R.id.name_tv).contains("Porcelain floor tile") }
        return detail
    }

    /** Opens the SKU dialog with [button] and steps the first SKU up [n] times. */
    private fun chooseSku(detail: Activity, button: Int, n: Int): GoodsUnitDialog {
        click(detail, button)
        val dialog = ShadowDialog.getLatestDialog() as GoodsUnitDialog
        val add = row(dialog.findViewById(R.id.recycler_view), 0, 4000, 4000).findViewById<AddSubView>(R.id.add_view)
        // Child 2 of the AddSubView is clicked as the step-up control; child 1 holds the count
        // text that skuRowsShowTheirOwnCounts reads.
        repeat(n) { add.getChildAt(2).performClick() }
        return dialog
    }

    // A partition's goods, sort tabs, the filter dialog, list view.
    @Test
    fun partitionGoodsSortFilterAndList() {
        val main = login()
        // Home shows three partitions, and row 1 opens the one whose three goods are tested here.
        waitUntil { count(main, R.id.item_lay) == 3 }
        row(rv(main, R.id.item_lay), 1, 4000, 4000).performClick()
        val list = follow<GoodsListActivity>(main)
        waitUntil { count(list, R.id.recycler_view) == 3 }
        click(list, R.id.price_rb)
        // Member prices from: latex 365, tinted 420, exterior 490.
        waitUntil { texts(list, R.id.recycler_view, R.id.grid_name_tv).map { it.substringAfter(' ').take(8) } == listOf("Interior", "Custom-t", "Waterpro") }
        click(list, R.id.filter_rb)
        val filter = ShadowDialog.getLatestDialog() as GoodsFilterDialog
        // A lower bound of 400 keeps the goods at 420 and 490 and drops the 365 latex, leaving
        // two.
        filter.findViewById<EditText>(R.id.price_low_et).setText("400")
        filter.findViewById<View>(R.id.submit_btn).performClick()
        waitUntil { count(list, R.id.recycler_view) == 2 }
        click(list, R.id.filter_rb)
        // a user's pause: the tab's own reload (filter still applied) lands before cancel is tapped
        val until = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > until }
        // Cancel clears the filter, so all three goods come back.
        filter.findViewById<View>(R.id.cancel_btn).performClick()
        waitUntil { count(list, R.id.recycler_view) == 3 }

        click(list, R.id.list_iv)
        // list_iv switches the recycler from its grid to a linear list.
        assertTrue(rv(list, R.id.recycler_view).layoutManager is LinearLayoutManager)
        val first = row(rv(list, R.id.recycler_view), 0, 4000, 4000)
        // After the price sort the first row is the latex at member price 365.
        assertEquals("365.00", price(first))
        assertEquals("My orders", first.findViewById<TextView>(R.id.come_in_tv).text.toString())
        first.findViewById<View>(R.id.come_in_tv).performClick()
        assertEquals(OrderActivity::class.java.name, nextStarted(list).component!!.className)
        first.performClick()
        // The row opens goods 3, whose SKU 31 carries that member price of 365.
        assertEquals(3, nextStarted(list).getIntExtra("goods_id", 0))
    }

    // Recommended shops; a shop's row opens its goods.
    @Test
    fun recommendedShopsOpenShopGoods() {
        login()
        // Starts the list directly with partition 1, without going through home.
        val list = start(GoodsListActivity::class.java, Intent().putExtra("Goods_Partition_id", 1))
        list.findViewById<RadioButton>(R.id.shop_rb).performClick()
        waitUntil { count(list, R.id.shop_recycler) == 2 }
        assertEquals(View.VISIBLE, rv(list, R.id.shop_recycler).visibility)
        assertEquals(listOf("Eastbridge Hardware", "Greenfield Paints"), texts(list, R.id.shop_recycler, R.id.name_tv))
        // The to_shop link in the second shop row opens shop 2.
        row(rv(list, R.id.shop_recycler), 1, 4000, 4000).findViewById<View>(R.id.to_shop).performClick()
        assertEquals(2, nextStarted(list).getIntExtra("goods_shop_id", 0))
    }

    // A shop's goods under its header, with search.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shopGoodsWithHeader() {
        login()
        val shop = start(ShopGoodsListActivity::class.java, Intent().putExtra("goods_shop_id", 1))
        waitUntil { count(shop, R.id.recycler_view) == 3 }
        // the sort tabs read as the goods list's: no radio circles, each label on one line
        layOut(shop)
        for (id in listOf(R.id.recommend_rb, R.id.sales_rb, R.id.price_rb, R.id.shop_rb, R.id.filter_rb)) {
            val tab = shop.findViewById<RadioButton>(id)
            // A null buttonDrawable means no radio circle is drawn, and lineCount is only
            // meaningful after the layOut above.
            assertTrue(tab.buttonDrawable == null && tab.lineCount == 1)
        }
        assertEquals("Eastbridge Hardware", text(shop, R.id.shop_name_tv))
        assertTrue(text(shop, R.id.read_tv).matches(Regex(".*\\d+")))
        val search = shop.findViewById<EditText>(R.id.search_et)
        // Searching "hammer" narrows shop 1's three goods to one.
        search.setText("hammer")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { count(shop, R.id.recycler_view) == 1 }
        click(shop, R.id.list_iv)
        assertEquals("38.50", price(row(rv(shop, R.id.recycler_view), 0, 4000, 4000)))
    }

    // Goods detail with images, SKU, parameters, evaluations, shop and home icons.
    @Test
    fun goodsDetailShowsAndLinks() {
        val detail = openDetail()
        // The banner holds two pictures for goods 1.
        assertEquals(2, detail.findViewById<Banner<*, *>>(R.id.banner_view).adapter.realCount)
        assertEquals("Finish:Matte grey", text(detail, R.id.unit_tv).trim())
        // The detail shows goods 1's member price range across SKUs 11 and 12: 108 to 115.
        assertEquals("108.0 - ¥115.0", price(detail.findViewById(R.id.price_view)))
        waitUntil { count(detail, R.id.evaluate_recycler) > 0 }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.more_tv).visibility)

        click(detail, R.id.parameter_tv)
        // The parameters button must both create a GoodsArgumentDialog and show it.
        assertTrue(ShadowDialog.getLatestDialog() is GoodsArgumentDialog && ShadowDialog.getLatestDialog().isShowing)
        click(detail, R.id.more_tv)
        // More opens the evaluations of goods 1.
        assertEquals(1, nextStarted(detail).getIntExtra("goods_id", 0))
        click(detail, R.id.shop_tv)
        assertEquals(1, nextStarted(detail).getIntExtra("goods_shop_id", 0))
        click(detail, R.id.home_iv)
        assertTrue(detail.isFinishing)
        val main = follow<MainActivity>(detail)
        // Home finishes the detail and starts MainActivity with the home tab checked.
        assertTrue(main.findViewById<RadioButton>(R.id.main_home_rb).isChecked)
    }

    // All evaluations of a goods, by tag.
    @Test
    fun evaluationsByTag() {
        login()
        val eval = start(EvaluateActivity::class.java, Intent().putExtra("goods_id", 1))
        val tags = eval.findViewById<FlowTagLayout>(R.id.tag_lay)
        // Waits for five tags and at least two evaluations; the first tag ends with a count in
        // parentheses.
        waitUntil { tags.childCount == 5 && count(eval, R.id.recycler_view) >= 2 }
        assertTrue(tags.getChildAt(0).findViewById<TextView>(R.id.tag_tv).text.endsWith(")"))
        // Tag 3 drops the review mentioning "crushed" and keeps the one starting "Even colour";
        // tag 0 brings the dropped one back.
        tags.getChildAt(3).performClick()
        waitUntil { texts(eval, R.id.recycler_view, R.id.desc_tv).none { it.contains("crushed") } }
        assertTrue(texts(eval, R.id.recycler_view, R.id.desc_tv).any { it.startsWith("Even colour") })
        tags.getChildAt(0).performClick()
        waitUntil { texts(eval, R.id.recycler_view, R.id.desc_tv).any { it.contains("crushed") } }
    }

    // Add to cart with SKU and count; kept in Room and shown on the cart tab.
    @Test
    fun addToCartShowsOnCartTab() {
        val detail = openDetail()
        val dialog = chooseSku(detail, R.id.join_tv, 0)
        // Opened from the join button, the dialog hides its buy button.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.buy_tv).visibility)
        dialog.findViewById<View>(R.id.join_tv).performClick()
        // Joining with no count chosen only shows a toast and saves nothing.
        assertEquals(str(R.string.please_choose_goods), lastToast())
        // Two steps on SKU 11 and then join, so Room must hold SKU 11 with buyNum 2.
        chooseSku(detail, R.id.join_tv, 2).findViewById<View>(R.id.join_tv).performClick()
        assertEquals(str(R.string.join_cart_succeed), lastToast())
        // The Room write finishes after the click returns, so the test polls the database through
        // io.
        waitUntil { io { AppDatabase.instance().goodsDao().getAll() }.any { it.goodsId == 1 } }
        val unit = io { AppDatabase.instance().goodsDao().getAll() }.single { it.goodsId == 1 }.unitList.single()
        assertEquals(11, unit.skuId)
        assertEquals(2, unit.buyNum)

        click(detail, R.id.cart_iv)
        val main = follow<MainActivity>(detail)
        assertTrue(main.findViewById<RadioButton>(R.id.main_cart_rb).isChecked)
        // One shop block appears, the shop of goods 1.
        waitUntil { main.findViewById<LinearLayout>(R.id.cart_content_view)?.childCount == 1 }
    }

    // Buy now opens the confirm-order screen with that goods; its RESULT_OK closes the detail.
    @Test
    fun buyNowOpensConfirmOrder() {
        val detail = openDetail()
        chooseSku(detail, R.id.buy_tv, 1).findViewById<View>(R.id.buy_tv).performClick()
        // Started for a result, so the detail can act on what ConfirmOrderActivity answers.
        val request = shadowOf(detail).nextStartedActivityForResult
        assertEquals(ConfirmOrderActivity::class.java.name, request.intent.component!!.className)
        val cart = request.intent.getParcelableArrayListExtra<Cart>("cart_data_list")!!.single()
        assertEquals(1, cart.goodsList.single().unitList.single().buyNum)
        // A copy of the request starts the confirm screen itself, which must show the one goods
        // row.
        val confirm = start(ConfirmOrderActivity::class.java, Intent(request.intent))
        waitUntil { confirm.findViewById<LinearLayout>(R.id.goods_lay).childCount == 1 }
        assertFalse(detail.isFinishing)
        // Delivering RESULT_OK to the detail is what finishes it.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(detail.isFinishing)
    }

    // Goods without pictures, and shop rows that showed three goods rebound to shops with fewer.
    @Test
    fun rowsWithFewPicturesBindEmpty() {
        login()
        val list = start(GoodsListActivity::class.java, Intent().putExtra("Goods_Partition_id", 1))
        waitUntil { count(list, R.id.recycler_view) == 2 }
        (rv(list, R.id.recycler_view).adapter as GoodsListAdapter).update(mutableListOf(Goods(goodsName = "Bare", iconPath = "[]")))
        assertTrue(row(rv(list, R.id.recycler_view), 0, 4000, 4000).findViewById<TextView>(R.id.grid_name_tv).text.endsWith("Bare"))

        list.findViewById<RadioButton>(R.id.shop_rb).performClick()
        waitUntil { count(list, R.id.shop_recycler) == 2 }
        val shops = rv(list, R.id.shop_recycler)
        (0..1).forEach { row(shops, it, 4000, 4000) }
        // A shop with a single goods item, used for all three rows.
        val one = GoodsRecommendShop(mutableListOf(GoodsItem(6, mutableListOf(ServerImg("goods-hammer.png")))), shopId = 1)
        (shops.adapter as ShopAdapter).update(mutableListOf(one, one, one))
        for (pos in 0..1) for (cell in listOf(R.id.goods_two, R.id.goods_three))
            // performClick returns false when no click listener runs, so the second and third
            // cells must have lost the listeners of the earlier bind.
            assertFalse(row(shops, pos, 4000, 4000).findViewById<View>(cell).performClick())
        (shops.adapter as ShopAdapter).update(mutableListOf(GoodsRecommendShop(shopId = 2)))
        // A shop with no goods leaves even its first cell without a listener.
        assertFalse(row(shops, 0, 4000, 4000).findViewById<View>(R.id.goods_one).performClick())
        assertNull(shadowOf(list).nextStartedActivity)
    }

    // A brand picked and submitted stays applied when the filter is opened and submitted again.
    @Test
    fun shopFilterKeepsShownBrand() {
        login()
        val shop = start(ShopGoodsListActivity::class.java, Intent().putExtra("goods_shop_id", 1))
        waitUntil { count(shop, R.id.recycler_view) == 3 }
        click(shop, R.id.filter_rb)
        waitUntil { ShadowDialog.getLatestDialog() is GoodsFilterDialog }
        val filter = ShadowDialog.getLatestDialog() as GoodsFilterDialog
        row(filter.findViewById(R.id.brand_recycler), 2, 4000, 4000).performClick() // Ironline: the hammer alone
        filter.findViewById<View>(R.id.submit_btn).performClick()
        waitUntil { count(shop, R.id.recycler_view) == 1 }
        click(shop, R.id.filter_rb)
        filter.findViewById<EditText>(R.id.price_low_et).setText("50") // the hammer costs less, the tiles more
        filter.findViewById<View>(R.id.submit_btn).performClick()
        waitUntil { count(shop, R.id.recycler_view) != 1 }
        // The brand kept from the first submit together with a lower price of 50 excludes the
        // hammer and the tiles alike, so nothing remains.
        assertEquals(0, count(shop, R.id.recycler_view))
    }

    // SKU rows show their own counts when their views are reused for other SKUs, as in scrolling.
    @Test
    fun skuRowsShowTheirOwnCounts() {
        val detail = openDetail()
        val dialog = chooseSku(detail, R.id.join_tv, 2)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        // With no view cache, a row scrolled away must be rebound from a reused view, which is the
        // case under test.
        list.setItemViewCacheSize(0)
        // A height of 0 lays out no rows, so the views bound by chooseSku are recycled before the
        // rows are read again.
        com.renromex.purchase.layOut(list, 4000, 0)
        for (pos in 0..1) {
            val add = row(list, pos, 4000, 4000).findViewById<AddSubView>(R.id.add_view)
            // Row 0 keeps the 2 chosen earlier, and row 1, bound into a reused view, shows its own
            // 0.
            assertEquals(if (pos == 0) "2" else "0", (add.getChildAt(1) as TextView).text.toString())
        }
    }

    // A detail that fails to load: its buttons do nothing.
    @Test
    fun missingGoodsButtonsDoNothing() {
        login()
        // The server has no goods 999, so the detail fails to load and shows the toast awaited
        // below.
        val detail = start(GoodsDetailActivity::class.java, Intent().putExtra("goods_id", 999))
        waitUntil { lastToast() == "This goods item does not exist" }
        for (id in listOf(R.id.buy_tv, R.id.join_tv, R.id.shop_tv, R.id.service_tv, R.id.parameter_tv)) click(detail, id)
        // None of the five buttons started an activity.
        assertNull(shadowOf(detail).nextStartedActivity)
    }
}
