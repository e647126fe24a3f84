/*
 * Checks the cart tab of MainActivity against the Room cart. It covers grouping by shop, totals at
 * the logged-in user's price, choosing an address, deleting units, goods and shops in edit mode,
 * settling, and EventBus cleanup. cartGoods builds Goods the way the SKU dialog hands them over.
 * putInCart writes them off the main thread and posts CartMessage, and cartInDb reads the stored
 * carts back, so each test can compare the screen with the database. The private helpers walk the
 * cart's nested layouts: shop blocks, their goods rows, and each goods row's unit rows.
 */
package com.renromex.purchase.ui.cart

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Address
import com.renromex.database.bean.Cart
import com.renromex.database.bean.CartGoods
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.event.CartMessage
import com.renromex.purchase.ui.my.order.ConfirmOrderActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Seed SKU prices of the stand-in server: sales, member, stockholder. */
private val PRICES = mapOf(11 to listOf(128f, 108f, 99f), 12 to listOf(136f, 115f, 105f), 21 to listOf(98f, 82f, 76f),
    31 to listOf(420f, 365f, 340f), 41 to listOf(560f, 490f, 455f), 51 to listOf(480f, 420f, 395f))

/** A seed goods with the chosen SKU counts, as GoodsUnitDialog hands it over (goods 5 is special). */
fun cartGoods(goodsId: Int, vararg skuNums: Pair<Int, Int>): Goods {
    // Goods 1, 2 and 6 belong to shop 1 and every other id to shop 2, so cartGoods(1, ...) and
    // cartGoods(3, ...) show up as two shops.
    val shopId = if (goodsId <= 2 || goodsId == 6) 1 else 2
    return Goods(goodsId = goodsId, goodsName = "Goods $goodsId", shopId = shopId,
        shopName = if (shopId == 1) "Eastbridge Hardware" else "Greenfield Paints", status = if (goodsId == 5) 1 else 0,
        unitList = skuNums.map { (sku, n) ->
            val p = PRICES.getValue(sku)
            // Each pair gives an SKU and its count; the three prices come from PRICES, and
            // getValue throws for any SKU not listed there.
            GoodsUnit(goodsId = goodsId, skuId = sku, salesPrice = p[0], memberPrice = p[1], stockholderPrice = p[2], buyNum = n)
        }.toMutableList())
}

/** Stores goods in the Room cart as GoodsDetailFragment.joinCart does, and tells the cart. */
fun AppTestBase.putInCart(vararg goods: Goods) = io {
    // Runs inside io because the tests read and write the database off the main thread, as the app
    // does.
    val db = AppDatabase.instance()
    goods.forEach {
        // A shop's CartGoods header, keyed by the shop id, is inserted only when none exists, so a
        // second goods of the same shop joins the existing header.
        if (db.cartGoodsDao().loadAllById(it.shopId) == null) db.cartGoodsDao().insert(CartGoods(it.shopId.toLong(), it.shopName!!))
        db.goodsDao().insertAll(it)
    }
    // Posted after all the writes, so a cart that reloads on this message sees every goods just
    // stored.
    EventBus.getDefault().post(CartMessage())
}

/**
 * Each Cart pairs a shop's CartGoods with its goods list, which is how the assertions read the
 * database.
 */
fun AppTestBase.cartInDb(): List<Cart> = io { AppDatabase.instance().cartGoodsDao().getAll() }

/** Row [pos] of a recycler, laid out first if it is not yet. */
fun row(rv: RecyclerView, pos: Int): View {
    // An already-bound row is returned as it is, without a layout pass that could rebind it.
    rv.findViewHolderForAdapterPosition(pos)?.let { return it.itemView }
    // AT_MOST lets the recycler take only the height its rows need, up to 20000 px, and the layout
    // then uses that measured height.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    rv.layout(0, 0, 1080, rv.measuredHeight)
    return rv.findViewHolderForAdapterPosition(pos)!!.itemView
}

class CartTest : AppTestBase() {

    /**
     * Each child of cart_content_view is one shop's block, in the order shown.
     */
    private fun shops(a: Activity) = a.findViewById<LinearLayout>(R.id.cart_content_view).let { v -> (0 until v.childCount).map { v.getChildAt(it) as ViewGroup } }
    private fun goods(shop: ViewGroup, i: Int) = shop.findViewById<LinearLayout>(R.id.goods_lay).getChildAt(i) as ViewGroup
    private fun check(v: View) = v.findViewById<CheckBox>(R.id.select_cb)
    private fun unitCheck(goods: ViewGroup, i: Int) = goods.findViewById<LinearLayout>(R.id.unit_lay).getChildAt(i).findViewById<CheckBox>(R.id.unit_select_cb)
    /**
     * The address label's prefix with an empty address, used to wait until an address has been
     * filled in after it.
     */
    private val deliverTo get() = str(R.string.cart_address_str, "")

    @Test
    fun cartGroupsByShopTotalsForUserTypeAndChoosesAddress() {
        val main = login() // company 1 sees member prices
        putInCart(cartGoods(1, 11 to 2), cartGoods(3, 31 to 1))
        click(main, R.id.main_cart_rb)
        // Waiting for the address too means the addresses have loaded before the totals and the
        // address dialog are checked.
        waitUntil { shops(main).size == 2 && text(main, R.id.address_tv).startsWith(deliverTo) }
        assertEquals(str(R.string.cart_total_str, "581.00"), text(main, R.id.total_tv)) // 2 x 108 + 365
        // Unchecking goods 3 in the second shop removes its 365, leaving 2 x 108 = 216.
        check(goods(shops(main)[1], 0)).performClick()
        assertEquals(str(R.string.cart_total_str, "216.00"), text(main, R.id.total_tv))
        assertFalse(main.findViewById<CheckBox>(R.id.all_cb).isChecked)
        // Checking all again brings back 216 + 365 = 581.
        click(main, R.id.all_cb)
        assertEquals(str(R.string.cart_total_str, "581.00"), text(main, R.id.total_tv))

        click(main, R.id.address_tv)
        val dialog = ShadowDialog.getLatestDialog() as ChooseAddressDialog
        val rv = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        val list = (0 until rv.adapter!!.itemCount).map { (rv.adapter as ChooseAddressAdapter).getObject(it)!! }
        // The label shows the default address, or the first one when none is marked default.
        val shown = list.firstOrNull { it.isDefault == 1 } ?: list[0]
        assertEquals(str(R.string.cart_address_str, shown.receiptAddress), text(main, R.id.address_tv))
        // Picks the last address that differs from the shown one; with a single address it falls
        // back to index 0, the shown one itself.
        val other = list.indexOfLast { it.id != shown.id }.coerceAtLeast(0)
        row(rv, other).performClick()
        // Choosing a row closes the dialog and writes that address into the label.
        assertFalse(dialog.isShowing)
        assertEquals(str(R.string.cart_address_str, list[other].receiptAddress), text(main, R.id.address_tv))
    }

    @Test
    fun editModeDeletesSkuGoodsAndWholeShop() {
        val main = login()
        // Shop 1 gets goods 1 with SKUs 11 and 12 plus goods 2, and shop 2 gets goods 3.
        putInCart(cartGoods(1, 11 to 1, 12 to 1), cartGoods(2, 21 to 1), cartGoods(3, 31 to 1))
        click(main, R.id.main_cart_rb)
        waitUntil { shops(main).size == 2 }
        click(main, R.id.edit_tv)
        unitCheck(goods(shops(main)[0], 0), 1).performClick() // SKU 12 of the floor tile
        check(goods(shops(main)[0], 1)).performClick() // the whole wall tile
        check(shops(main)[1]).performClick() // the whole paint shop
        click(main, R.id.delete_tv)
        // Waits for the database to hold one cart and for the edit button to get its normal label
        // back, which marks the end of edit mode.
        waitUntil { cartInDb().size == 1 && text(main, R.id.edit_tv) == str(R.string.edit) }
        val left = cartInDb()[0]
        // All that remains is shop 1's header, holding goods 1 with only SKU 11.
        assertEquals(1L, left.cartGoods.id)
        assertEquals(listOf(1), left.goodsList.map { it.goodsId })
        assertEquals(listOf(11), left.goodsList[0].unitList.map { it.skuId })
        // Adding from the deleted shop again brings none of its deleted goods back.
        putInCart(cartGoods(4, 41 to 1))
        waitUntil { shops(main).size == 2 }
        assertEquals(listOf(4), cartInDb()[1].goodsList.map { it.goodsId })
    }

    @Test
    fun settleRefusesEmptyAndMixedCartsAndOpensConfirmOrderWithCheckedGoods() {
        val main = login()
        click(main, R.id.main_cart_rb)
        waitUntil { main.findViewById<View>(R.id.settle_tv) != null }
        // With nothing in the cart, settle shows this toast and starts nothing.
        click(main, R.id.settle_tv)
        assertEquals(str(R.string.cart_goods_null), lastToast())

        // Goods 1 in shop 1 and special goods 5 in shop 2, both checked, make a mixed cart that
        // settle refuses with an alert.
        putInCart(cartGoods(1, 11 to 1), cartGoods(5, 51 to 1))
        waitUntil { shops(main).size == 2 && text(main, R.id.address_tv).startsWith(deliverTo) }
        click(main, R.id.settle_tv)
        val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(str(R.string.order_has_special_goods), shadowOf(alert).message.toString())
        alert.dismiss()

        check(goods(shops(main)[0], 0)).performClick() // leave only the special paint checked
        repeat(2) { // settling again after coming back from the confirm screen
            click(main, R.id.settle_tv)
            // nextStartedActivity removes the intent it returns, so each pass reads the start
            // caused by its own click.
            val next = shadowOf(main).nextStartedActivity
            assertEquals(ConfirmOrderActivity::class.java.name, next.component!!.className)
            assertTrue(next.getBooleanExtra("goods_is_special", false))
            val carts = next.getParcelableArrayListExtra<Cart>("cart_data_list")!!
            // Only the checked goods reach the confirm screen, counted across all the carts
            // passed.
            assertEquals(listOf(5), carts.flatMap { c -> c.goodsList.map { it.goodsId } })
            val address = next.getParcelableExtra<Address>("address_data")!!
            // The address passed along is the one the label shows.
            assertEquals(str(R.string.cart_address_str, address.receiptAddress), text(main, R.id.address_tv))
        }
    }

    @Test
    fun closedMainLeavesNoCartSubscriber() {
        login()
        // A second MainActivity with its own controller, so the test can take it through destroy.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        click(main.get(), R.id.main_cart_rb)
        var cart: CartFragment? = null
        // Polls until the cart tab has created its fragment, then keeps it for the checks after
        // destroy.
        waitUntil { main.get().supportFragmentManager.fragments.filterIsInstance<CartFragment>().firstOrNull().also { cart = it } != null }
        assertTrue(EventBus.getDefault().isRegistered(cart))
        main.pause().stop().destroy()
        // Once destroyed, the fragment must no longer be registered with EventBus.
        assertFalse(EventBus.getDefault().isRegistered(cart))
    }

    @Test
    fun editModeDeletesOnlyTheUnitsAndGoodsStillMarked() {
        val main = login()
        // Both goods fall in shop 1, and each has SKU 12 as its second unit.
        putInCart(cartGoods(1, 11 to 1, 12 to 1), cartGoods(2, 21 to 1, 12 to 1))
        click(main, R.id.main_cart_rb)
        waitUntil { shops(main).size == 1 }
        click(main, R.id.edit_tv)
        val shop = shops(main)[0]
        // Marking and then unmarking leaves goods 1's SKU 12 unmarked.
        repeat(2) { unitCheck(goods(shop, 0), 1).performClick() } // marked and unmarked again
        unitCheck(goods(shop, 0), 0).performClick()
        check(goods(shop, 1)).performClick() // the whole goods, then one unit unmarked
        // Unmarking goods 2's SKU 12 leaves only its SKU 21 marked, so each goods should keep SKU
        // 12 after the delete.
        unitCheck(goods(shop, 1), 1).performClick()
        click(main, R.id.delete_tv)
        val units = { cartInDb().singleOrNull()?.goodsList?.map { g -> g.goodsId to g.unitList.map { it.skuId } } }
        // Checks both the database and that each goods row now lists a single unit.
        waitUntil { units() == listOf(1 to listOf(12), 2 to listOf(12)) && (0..1).all { goods(shops(main)[0], it).findViewById<LinearLayout>(R.id.unit_lay).childCount == 1 } }
        // the whole shop, then one goods unmarked: only the other goes
        click(main, R.id.edit_tv)
        check(shops(main)[0]).performClick()
        // Goods 1 now has only SKU 12, at index 0, so unmarking it spares goods 1 and only goods 2
        // is deleted.
        unitCheck(goods(shops(main)[0], 0), 0).performClick()
        click(main, R.id.delete_tv)
        waitUntil { units() == listOf(1 to listOf(12)) }
    }
}
