/*
 * Tests the order screens: status tabs and search, row actions (change address, delete, confirm
 * receipt, buy again), cancelling from the detail screen, detail contents, the contract PDF, and a
 * few item views on their own. Orders come either from the server's existing data, such as P100003
 * and P100004, or from placePendingOrder, which submits confirm-order and taps Alipay payment.
 * page finds the ViewPager2 page shown, and rows waits until that page's adapter holds orders
 * matching a condition and lays the recycler out. Only then can row find view holders by position.
 * Screens started for a result get it back through returnResult, because the test delivers results
 * itself.
 */
package com.renromex.purchase.ui.my

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Address
import com.renromex.database.bean.Cart
import com.renromex.database.bean.CartGoods
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.bean.Order
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.MainActivity
import com.google.android.material.tabs.TabLayout
import com.renromex.purchase.R
import com.renromex.purchase.layOut
import com.renromex.purchase.ui.my.adapter.AddressListAdapter
import com.renromex.purchase.ui.my.adapter.OrderAdapter
import com.renromex.purchase.ui.my.fragment.OrderFragment
import com.renromex.purchase.ui.my.order.ConfirmOrderActivity
import com.renromex.purchase.ui.my.order.OrderDataPtfActivity
import com.renromex.purchase.ui.my.order.OrderDetailActivity
import com.renromex.purchase.ui.my.order.OrderStatus
import com.renromex.purchase.ui.my.order.fragment.ConfirmOrderFragment
import com.renromex.purchase.ui.my.order.fragment.ConfirmOrderViewModel
import com.renromex.purchase.ui.my.order.fragment.OrderDataPtfFragment
import androidx.lifecycle.ViewModelProvider
import com.nordatec.view.LoadingView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.renromex.purchase.view.ConfirmOrderItemView
import com.renromex.purchase.view.OrderItemView
import com.renromex.purchase.view.PriceSymbol
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** My orders, from the My tab's order entries. */
class OrderTest : AppTestBase() {

    /** Opens the order screen through the My tab's entry [entry], the pay screens' permissions granted. */
    private fun openOrders(main: MainActivity, entry: Int): OrderActivity {
        // Grants the permissions before any click, so they are in place when later screens start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(main, R.id.main_my_rb)
        waitUntil { main.findViewById<View>(entry) != null }
        click(main, entry)
        return follow(main)
    }

    private fun page(orders: OrderActivity): OrderFragment {
        val pager = orders.findViewById<ViewPager2>(R.id.view_pager)
        var page: OrderFragment? = null
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which is its
        // position under default ids. The wait ends once that fragment exists and has a view.
        waitUntil { (orders.supportFragmentManager.findFragmentByTag("f${pager.currentItem}") as? OrderFragment).also { page = it }?.view != null }
        return page!!
    }

    /** The rows of the shown tab once [cond] holds for its orders; rows are laid out so they exist. */
    private fun rows(orders: OrderActivity, cond: (List<Order>) -> Boolean = { it.isNotEmpty() }): RecyclerView {
        val recycler = page(orders).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = recycler.adapter as OrderAdapter
        // Requires the recycler to be visible, because an empty result shows the loading view
        // instead. Every position must have an order for the !!.
        waitUntil { recycler.visibility == View.VISIBLE && cond((0 until adapter.itemCount).map { adapter.getObject(it)!! }) }
        layOut(recycler)
        return recycler
    }

    /**
     * Order codes of all loaded rows, in adapter order.
     */
    private fun codes(recycler: RecyclerView) = (recycler.adapter as OrderAdapter).let { a -> (0 until a.itemCount).map { a.getObject(it)!!.orderCode } }

    private fun row(recycler: RecyclerView, code: String): View =
        recycler.findViewHolderForAdapterPosition(codes(recycler).indexOf(code))!!.itemView

    private fun search(orders: OrderActivity, text: String) {
        // Typing alone does not search; the search icon must be tapped.
        type(orders, R.id.search_et, text)
        click(orders, R.id.search_iv)
    }

    private fun confirmAlert() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Sends the result the finished [child] set back to [parent], as the system does. */
    private fun returnResult(parent: Activity, child: Activity) {
        assertTrue(child.isFinishing)
        // Passes the child's own intent as the request together with the code and data it set
        // before finishing.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** Places [count] orders from confirm-order paid by Alipay (which answers unpaid); returns the pending tab and the last code. */
    private fun placePendingOrder(count: Int = 1): Pair<OrderActivity, String> {
        val main = login()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // One unit of sku 21, quantity 1, with sales, member and stockholder prices.
        val unit = GoodsUnit(goodsId = 2, skuId = 21, skuName = "Calacatta", buyNum = 1, salesPrice = 98f, memberPrice = 82f, stockholderPrice = 76f)
        val goods = Goods(goodsId = 2, goodsName = "Marble-look wall tile 300x600", shopId = 1, shopName = "Eastbridge Hardware", unitList = mutableListOf(unit))
        // Confirm-order receives one cart for shop 1, a null address and non-special goods.
        val confirm = Robolectric.buildActivity(ConfirmOrderActivity::class.java, Intent(app, ConfirmOrderActivity::class.java)
            .putParcelableArrayListExtra("cart_data_list", arrayListOf(Cart(CartGoods(1, "Eastbridge Hardware"), mutableListOf(goods))))
            .putExtra("address_data", null as Address?).putExtra("goods_is_special", false)).setup().get()
        val fragment = confirm.supportFragmentManager.fragments.first { it is ConfirmOrderFragment }
        // Submits only after the company has loaded and name_tv has text.
        waitUntil { ViewModelProvider(fragment)[ConfirmOrderViewModel::class.java].company.value != null && text(confirm, R.id.name_tv).isNotEmpty() }
        click(confirm, R.id.submit_tv)
        val pay = ShadowDialog.getLatestDialog()
        repeat(count) { // back from Alipay unpaid, the pay dialog is still up: each tap places another order
            pay.findViewById<View>(R.id.pay_tv).performClick()
            // Each tap counts as done when an intent with scheme "alipays" is started.
            // nextStartedActivity removes it, so the next round waits for a new one.
            waitUntil { shadowOf(confirm).nextStartedActivity?.data?.scheme == "alipays" }
        }
        val orders = openOrders(main, R.id.wait_pay_tv)
        // The pending tab's first row gives the code returned.
        return orders to codes(rows(orders))[0]
    }

    /**
     * Tab positions follow OrderStatus.value.
     */
    private fun selectTab(orders: OrderActivity, status: OrderStatus) = orders.findViewById<TabLayout>(R.id.tab).getTabAt(status.value)!!.select()

    private fun openDetail(orders: OrderActivity, recycler: RecyclerView, code: String): OrderDetailActivity {
        row(recycler, code).performClick()
        val detail = follow<OrderDetailActivity>(orders)
        // The row passes its code under "order_code", and the wait lasts until the detail shows
        // that code.
        assertEquals(code, detail.intent.getStringExtra("order_code"))
        waitUntil { text(detail, R.id.no_tv) == code }
        return detail
    }

    @Test
    fun statusTabsFromMyTabAndSearch() {
        val orders = openOrders(login(), R.id.wait_send_tv)
        // The send-tab entry passes SEND, and the pager opens on its page.
        assertEquals(OrderStatus.SEND, orders.intent.getSerializableExtra("order_status"))
        assertEquals(OrderStatus.SEND.value, orders.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        // Every order in the send tab has status 1.
        assertTrue(rows(orders).let { r -> (0 until r.adapter!!.itemCount).all { (r.adapter as OrderAdapter).getObject(it)!!.status == 1 } })
        search(orders, "exterior paint")
        // The search matches goods names. Every listed order has an item containing the text, and
        // P100004 is among them.
        rows(orders) { list -> "P100004" in list.map { it.orderCode } && list.all { o -> o.orderItem.any { it.goodsName.contains("exterior paint") } } }
        search(orders, "no such goods")
        // No matches show the loading view with the empty-order text.
        waitUntil { page(orders).requireView().findViewById<LoadingView>(R.id.loading_view).visibility == View.VISIBLE }
        assertEquals(str(R.string.order_empty), page(orders).requireView().findViewById<TextView>(R.id.empty_tv).text.toString())
        // Clearing the text, without tapping search, brings rows back.
        orders.findViewById<EditText>(R.id.search_et).setText("")
        rows(orders)
        // another tab starts with its own (empty) search text and its own status
        selectTab(orders, OrderStatus.WAIT_TAKE)
        assertEquals("", text(orders, R.id.search_et))
        // The wait-take tab lists only status 2.
        assertTrue(rows(orders).let { r -> (0 until r.adapter!!.itemCount).all { (r.adapter as OrderAdapter).getObject(it)!!.status == 2 } })
    }

    @Test
    fun changeAddressOfAPaidOrderFromItsRow() {
        val orders = openOrders(login(), R.id.wait_send_tv)
        rows(orders) // the tab's own load lands before the user searches
        search(orders, "exterior paint")
        val recycler = rows(orders) { list -> list.all { o -> o.orderItem.any { it.goodsName.contains("exterior paint") } } && list.any { it.orderCode == "P100004" } }
        // On this paid order's row, pay_btn opens address selection.
        row(recycler, "P100004").findViewById<View>(R.id.pay_btn).performClick()
        val pick = follow<AddressListActivity>(orders)
        // The flag puts the address list in selection mode.
        assertTrue(pick.intent.getBooleanExtra("is_from_select_address", false))
        val list = pick.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as AddressListAdapter
        // Waits for address 302 to load, then lays the list out so its row exists.
        waitUntil { (0 until adapter.itemCount).any { adapter.getObject(it)!!.id == 302 } }
        layOut(list)
        val site = (0 until adapter.itemCount).first { adapter.getObject(it)!!.id == 302 }
        // Tapping the row picks it and finishes the screen with a result.
        list.findViewHolderForAdapterPosition(site)!!.itemView.performClick()
        returnResult(orders, pick)
        // the list does not reload: the detail shows the order's new address
        val detail = openDetail(orders, rows(orders), "P100004")
        // The detail shows the picked address's receiptAddress.
        waitUntil { text(detail, R.id.address_tv) == adapter.getObject(site)!!.receiptAddress }
        assertEquals("Li Wei (site)", text(detail, R.id.name_tv))
    }

    @Test
    fun cancelAPendingOrderFromItsDetail() {
        val (orders, code) = placePendingOrder()
        val detail = openDetail(orders, rows(orders), code)
        click(detail, R.id.cancel_tv)
        confirmAlert()
        waitUntil { detail.isFinishing }
        // Cancelling finishes the detail with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        returnResult(orders, detail)
        selectTab(orders, OrderStatus.ALL)
        // The ALL tab still lists the cancelled order, now with status 10.
        val recycler = rows(orders) { code in it.map { o -> o.orderCode } }
        assertEquals(10, (recycler.adapter as OrderAdapter).getObject(codes(recycler).indexOf(code))!!.status)
    }

    @Test
    fun deleteAnOrderFromItsRow() {
        val (orders, code) = placePendingOrder()
        selectTab(orders, OrderStatus.ALL)
        val recycler = rows(orders) { code in it.map { o -> o.orderCode } }
        row(recycler, code).findViewById<View>(R.id.delete_btn).performClick()
        confirmAlert()
        // The wait ends once the order has left the list.
        rows(orders) { code !in it.map { o -> o.orderCode } }
    }

    @Test
    fun deleteAfterLoadingMoreReloadsTheFirstPage() {
        val (orders, code) = placePendingOrder(6) // 12 or more orders: two pages
        selectTab(orders, OrderStatus.ALL)
        // A first page holds 10 orders.
        rows(orders) { it.size == 10 }
        // Loads the second page, as scrolling to the end would.
        page(orders).let { it.onLoadMore(it.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay)) }
        val recycler = rows(orders) { it.size > 10 }
        row(recycler, code).findViewById<View>(R.id.delete_btn).performClick()
        confirmAlert()
        // After the delete the code is gone and no code appears twice, so the reload did not
        // append to the two loaded pages.
        rows(orders) { list -> code !in list.map { it.orderCode } && list.size == list.distinctBy { it.orderCode }.size }
    }

    @Test
    fun confirmReceiptFromTheRow() {
        val orders = openOrders(login(), R.id.wait_take_tv)
        val recycler = rows(orders) { "P100003" in it.map { o -> o.orderCode } }
        val button = row(recycler, "P100003").findViewById<TextView>(R.id.pay_btn)
        // On a wait-take row, pay_btn is the confirm-receipt button.
        assertEquals(str(R.string.confirm_receipt), button.text.toString())
        button.performClick()
        confirmAlert()
        // The order has left the tab, or the tab shows no list because it became empty.
        waitUntil { recycler.visibility != View.VISIBLE || "P100003" !in codes(recycler) }
        selectTab(orders, OrderStatus.EVALUATE)
        // The confirmed order now appears under the evaluate tab.
        rows(orders) { "P100003" in it.map { o -> o.orderCode } }
    }

    @Test
    fun buyAgainPutsTheOrderGoodsInTheCartWithTheirSku() {
        val orders = openOrders(login(), R.id.wait_send_tv)
        rows(orders) // the tab's own load lands before the user searches
        search(orders, "exterior paint")
        val recycler = rows(orders) { list -> list.any { it.orderCode == "P100004" } && list.all { o -> o.orderItem.any { it.goodsName.contains("exterior paint") } } }
        // On this row, change_address_btn adds the order's goods to the cart.
        row(recycler, "P100004").findViewById<View>(R.id.change_address_btn).performClick()
        assertEquals(str(R.string.join_cart_succeed), lastToast())
        var units: List<GoodsUnit> = emptyList()
        // Reads goods 4's units from the database again until any are stored.
        waitUntil { units = io { AppDatabase.instance().goodsDao().loadAllById(4)?.unitList ?: emptyList() }; units.isNotEmpty() }
        // Exactly one unit is stored, sku 41, with quantity 1.
        assertEquals(listOf(41), units.map { it.skuId })
        assertEquals(1, units[0].buyNum)
        // The cart entry for shop 2 exists.
        assertTrue(io { AppDatabase.instance().cartGoodsDao().loadAllById(2) } != null)
    }

    @Test
    fun pendingOrderDetailCountsDownCopiesAndReachesTheSeller() {
        val (orders, code) = placePendingOrder()
        val detail = openDetail(orders, rows(orders), code)
        assertEquals(str(R.string.order_detail_wait_pay), text(detail, R.id.status_tv))
        // The description starts with the countdown text formatted with an empty time, which is
        // its fixed prefix.
        assertTrue(text(detail, R.id.status_desc_tv).startsWith(str(R.string.order_detail_wait_pay_time, "")))
        assertEquals("Li Wei", text(detail, R.id.name_tv))
        assertEquals("Eastbridge Hardware", detail.findViewById<View>(R.id.order_view).findViewById<TextView>(R.id.name_tv).text.toString())
        click(detail, R.id.copy_tv)
        assertEquals(str(R.string.order_no_copy_succeed), lastToast())
        // The copy button puts the order code on the clipboard as its first item.
        assertEquals(code, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        click(detail, R.id.call_tv)
        var dial: Intent? = null
        // The dial intent is started through the application, so it is read from the application's
        // shadow.
        waitUntil { shadowOf(app).nextStartedActivity?.also { dial = it } != null }
        assertEquals("tel:13900000001", dial!!.data.toString())
        click(detail, R.id.contact_seller_tv)
        // Contact seller opens a chat whose targetId is the number dialled above.
        assertEquals("13900000001", shadowOf(detail).nextStartedActivity.getStringExtra("targetId"))
    }

    @Test
    fun contractPdfOpensFromTheDetail() {
        val orders = openOrders(login(), R.id.wait_send_tv)
        rows(orders) // the tab's own load lands before the user searches
        search(orders, "exterior paint")
        val detail = openDetail(orders, rows(orders) { list -> list.any { it.orderCode == "P100004" } }, "P100004")
        click(detail, R.id.pdf_tv)
        val pdf = follow<OrderDataPtfActivity>(detail)
        // The detail passes the contract URL, ending in .pdf, under "order_pdf_url".
        assertTrue(pdf.intent.getStringExtra("order_pdf_url")!!.endsWith(".pdf"))
        // the contract's host is out of reach here: the download ends in the empty view (or in the pages)
        waitUntil(30000) {
            // Waits up to 30000 ms for either the empty image or a RemotePDFViewPager as the
            // frame's first child.
            pdf.findViewById<View>(R.id.empty_iv)?.visibility == View.VISIBLE ||
                pdf.findViewById<FrameLayout>(R.id.order_data_ptf).getChildAt(0) is RemotePDFViewPager
        }
    }

    @Test
    fun contractScreenLeftBeforeItsDownloadEnds() {
        // The test server has no such file.
        val url = serverUrl() + "/no-such-contract.pdf"
        val pdf = Robolectric.buildActivity(OrderDataPtfActivity::class.java, Intent(app, OrderDataPtfActivity::class.java).putExtra("order_pdf_url", url)).setup()
        val fragment = pdf.get().supportFragmentManager.fragments.single() as OrderDataPtfFragment
        // The screen is torn down before either callback runs.
        pdf.pause().stop().destroy()
        // the download reports only after the screen has gone, as on a slow network: arrived, or failed
        fragment.onSuccess(url, null)
        fragment.onFailure(IOException("HTTP 404"))
    }

    @Test
    fun orderWithoutItemsTextHasNoDetailGoods() {
        // An Order with default fields yields an empty detail goods list.
        assertTrue(Order().getDetailGoodsList().isEmpty())
    }

    @Test
    fun orderViewsBoundAgainShowTheLastTotalsOnly() {
        val screen = launch().get()
        val unit = GoodsUnit(goodsId = 2, skuId = 21, buyNum = 2, salesPrice = 98f, memberPrice = 82f, stockholderPrice = 76f)
        val cart = Cart(CartGoods(1, "Eastbridge Hardware"), mutableListOf(Goods(goodsId = 2, shopName = "Eastbridge Hardware", unitList = mutableListOf(unit))))
        val confirm = ConfirmOrderItemView(screen).apply { setCart(cart) }
        val order = OrderItemView(screen).apply { setCart(cart) }
        // Totals after the first bind, with a unit quantity of 2.
        val once = listOf(confirm.orderAmount, confirm.payAmount, order.orderAmount, order.payAmount)
        confirm.setCart(cart)
        order.setCart(cart)
        // Binding the same cart again must give the same totals, not larger ones.
        assertEquals(once, listOf(confirm.orderAmount, confirm.payAmount, order.orderAmount, order.payAmount))
        // a price with decimals, then one without: no decimals stay behind
        val price = PriceSymbol(screen).apply { setValueText("12.50"); setValueText("***") }
        // After "12.50" and then "***", the decimal part from the first value is cleared.
        assertEquals("", price.findViewById<TextView>(R.id.price_end_tv).text.toString())
    }
}
