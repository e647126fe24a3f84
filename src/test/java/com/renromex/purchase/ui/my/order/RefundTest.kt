/*
 * These Robolectric tests cover after-sale records: their list, the type chooser, refund and
 * exchange applications, appeals, deletion, return logistics, and the item views' totals. Screens
 * are reached as a user would reach them. records opens the list from the My tab, detailOf opens a
 * record's detail, and chooser goes from an order's detail to the type chooser. The row and orders
 * helpers read the list adapter's data and wait for it before using views. Several tests change
 * server records that later tests read, so the class runs its tests in name order. Robolectric
 * does not pass results or started intents along by itself, so returnResult and started do this by
 * hand.
 */
package com.renromex.purchase.ui.my.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.renromex.database.bean.ExchangeGood
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.bean.Order
import com.renromex.database.bean.OrderItem
import com.renromex.database.bean.RefundDetail
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.R
import com.renromex.purchase.layOut
import com.renromex.purchase.ui.my.dialog.AddLogisticsDialog
import com.renromex.purchase.ui.my.dialog.RefundAppealDialog
import com.renromex.purchase.ui.my.order.adapter.RefundAfterSaleAdapter
import com.renromex.purchase.ui.my.order.fragment.RefundAfterSaleApplyChangeFragment
import com.renromex.purchase.ui.my.order.fragment.RefundAfterSaleApplyFragment
import com.renromex.purchase.view.ExchangeGoodsItemView
import com.renromex.purchase.view.PriceSymbol
import com.renromex.purchase.view.RefundApplyItemView
import com.renromex.purchase.view.RefundDetailItemView
import com.renromex.purchase.view.RefundOrderItemView
import io.rong.imkit.conversation.RongConversationActivity
import io.rong.imkit.utils.RouteUtils
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** After-sale. Seed: P100005 return approved, P100006 refund rejected, P100007 (13800000002) refunded. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // appealGoes… leaves P100006 rejected for appealThe…; fillReturnLogistics fills what viewReturnLogistics shows (which fills them itself when alone)
class RefundTest : AppTestBase() {

    /** The after-sale records, from the My tab's entry. */
    private fun records(phone: String = PHONE): RefundAfterSaleActivity {
        // The phone chooses the account, so a test can open another company's records.
        val main = login(phone)
        click(main, R.id.main_my_rb)
        // The entry only exists once the My tab has been laid out, so it is waited for before the
        // tap.
        waitUntil { main.findViewById<View>(R.id.refund_tv) != null }
        click(main, R.id.refund_tv)
        return follow(main)
    }

    /**
     * Reads the adapter's records rather than its views, so it works before any row is laid out. A
     * null record fails the not-null assertion.
     */
    private fun orders(list: Activity): List<Order> = (list.findViewById<RecyclerView>(R.id.recycler_view).adapter as RefundAfterSaleAdapter)
        .let { a -> (0 until a.itemCount).map { a.getObject(it)!! } }

    /** The row of [code] once the list holds it and [cond] holds for it. */
    private fun row(list: Activity, code: String, cond: (Order) -> Boolean = { true }): View {
        // Waits on the data first, so cond can wait for a state change such as an appeal being
        // accepted.
        waitUntil { orders(list).any { it.orderCode == code && cond(it) } }
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Laying out the list creates view holders. Without it, findViewHolderForAdapterPosition
        // returns null and the not-null assertion fails.
        layOut(recycler)
        return recycler.findViewHolderForAdapterPosition(orders(list).indexOfFirst { it.orderCode == code })!!.itemView
    }

    private fun detailOf(code: String): RefundSaleDetailActivity {
        val list = records()
        row(list, code).findViewById<View>(R.id.detail_tv).performClick()
        val detail = follow<RefundSaleDetailActivity>(list)
        // The detail view is reused, so the test waits until it shows this record's code and not
        // an empty view.
        waitUntil { detail.findViewById<View>(R.id.detail_view).findViewById<TextView>(R.id.no_tv).text.toString() == code }
        return detail
    }

    /** Order detail → after-sale chooser, as the order's goods row is tapped. */
    private fun chooser(code: String): RefundAfterSaleChooseActivity {
        val detail = start(OrderDetailActivity::class.java, Intent().putExtra("order_code", code))
        // Tapping the goods row before the order has loaded would open the chooser without its
        // order.
        waitUntil { text(detail, R.id.no_tv) == code }
        click(detail, R.id.order_view)
        return follow(detail)
    }

    /** Taps the first item of the list dialog [id] opens, once its items have loaded. */
    private fun chooseFirst(a: Activity, id: Int): String {
        var dialog: AlertDialog? = null
        // Each poll taps to open the dialog. While the list is still empty, that dialog is
        // dismissed and the next poll opens a new one, so stale dialogs do not build up.
        waitUntil { click(a, id); dialog = ShadowDialog.getLatestDialog() as AlertDialog; (dialog!!.listView.adapter.count > 0).also { if (!it) dialog!!.dismiss() } }
        val list = dialog!!.listView
        // Passes the first item's view and position, as a tap on the row would.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // Returns the picked cause's text.
        return list.adapter.getItem(0).toString()
    }

    /** The next started activity that meets [cond] (a dial is started from the application). */
    private fun started(cond: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        // Reads from the application shadow because a dial is started there. Intents that fail
        // cond are consumed and dropped.
        waitUntil { shadowOf(app).nextStartedActivity?.takeIf(cond)?.also { found = it } != null }
        return found!!
    }

    /** Follows the next activity [from] started, as the system recreates it after a rotation. */
    private fun <T : Activity> recreated(from: Activity): T {
        var next: Intent? = null
        // The intent is kept in the same step that consumes it.
        waitUntil { shadowOf(from).nextStartedActivity.also { next = it } != null }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<T>, next).setup().recreate().get()
    }

    /** Picks an empty picture file in the grid [recycler]; the server refuses to take it. */
    private fun pickEmptyImage(from: Activity, recycler: RecyclerView) {
        pickImage(from, recycler, empty = true)
        // Waits until the server's refusal arrives, so the next pick starts from a clean grid.
        waitUntil { lastToast() == "Please choose a file to upload" }
    }

    private fun returnResult(parent: Activity, child: Activity) {
        assertTrue(child.isFinishing)
        // Delivers the child's result to the parent, which Robolectric does not do by itself. The
        // child must already be finishing.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** Fills the return logistics of the shown detail, unless they are in already (state "3" shows the amount). */
    private fun fillLogistics(detail: Activity, blankFirst: Boolean = false) {
        // A visible amount means the logistics are already in, so running this twice, or after the
        // other test, adds nothing.
        if (detail.findViewById<View>(R.id.amount_lay).visibility == View.VISIBLE) return
        click(detail, R.id.write_tv)
        val dialog = ShadowDialog.getLatestDialog() as AddLogisticsDialog
        if (blankFirst) {
            dialog.findViewById<View>(R.id.sure_tv).performClick()
            // An empty form is refused with the logistics-number toast first.
            assertEquals(str(R.string.please_fill_in_logistics_no), lastToast())
        }
        mapOf(R.id.no_et to "SF1234567890", R.id.company_et to "SF Express", R.id.name_et to "Li Wei",
            R.id.phone_et to "13800000001", R.id.address_et to "No. 18 Tianmushan Road").forEach { (id, v) -> dialog.findViewById<EditText>(id).setText(v) }
        dialog.findViewById<View>(R.id.sure_tv).performClick()
        // The amount only shows once the server has accepted the logistics.
        waitUntil { detail.findViewById<View>(R.id.amount_lay).visibility == View.VISIBLE }
    }

    @Test
    fun recordsShowTheirStateAndType() {
        // The seed return record shows its type and pending state, and it offers neither delete
        // nor appeal.
        val item = row(records(), "P100005")
        assertEquals("Goods total", item.findViewById<TextView>(R.id.amount_tip).text.toString())
        assertEquals(str(R.string.sale_wait), item.findViewById<TextView>(R.id.status_desc_tv).text.toString())
        assertEquals(str(R.string.sales_return), item.findViewById<TextView>(R.id.type_tv).text.toString())
        assertEquals(View.GONE, item.findViewById<View>(R.id.delete_tv).visibility)
        assertEquals(View.GONE, item.findViewById<View>(R.id.appeal_tv).visibility)
    }

    @Test
    fun chooserOffersTypesByOrderStatus() {
        login()
        val shipped = chooser("P100003")
        // Status 2 is the only case in which money-only refunds are offered. The order test may
        // have moved this order on, so the check follows the status it finds.
        val paidOnly = shipped.intent.getIntExtra("order_status", -1) == 2
        assertEquals(if (paidOnly) View.VISIBLE else View.GONE, shipped.findViewById<View>(R.id.return_money_lay).visibility)
        val received = chooser("P100002")
        // A received order offers exchange but not refund of money alone.
        assertTrue(received.intent.getIntExtra("order_status", -1) >= 3)
        assertEquals(View.GONE, received.findViewById<View>(R.id.return_money_lay).visibility)
        assertEquals(View.VISIBLE, received.findViewById<View>(R.id.return_change_lay).visibility)
        click(received, R.id.return_goods_lay)
        val apply = follow<RefundAfterSaleApplyActivity>(received)
        // Return of goods and money is type 2, and the order code is passed through.
        assertEquals(2, apply.intent.getIntExtra("refund_return_type", -1))
        assertEquals(str(R.string.refund_apply_goods_money), text(apply, R.id.toolbar_title_tv))
        assertEquals("P100002", apply.intent.getStringExtra("order_code"))
    }

    @Test
    fun applyForRefundWithAmountReasonNoteAndVouchers() {
        login()
        val chooser = chooser("P100003") // shipped, or received if the order test ran first
        // Uses money-only when it is offered and returns otherwise, so the test works whichever
        // state the order is in.
        click(chooser, if (chooser.findViewById<View>(R.id.return_money_lay).visibility == View.VISIBLE) R.id.return_money_lay else R.id.return_goods_lay)
        val apply = follow<RefundAfterSaleApplyActivity>(chooser)
        val form = apply.supportFragmentManager.fragments.first { it is RefundAfterSaleApplyFragment } as RefundAfterSaleApplyFragment
        // The form offers the full amount as its maximum.
        assertEquals("77.00", apply.findViewById<PriceSymbol>(R.id.amount_tip).getValue())
        type(apply, R.id.amount_et, "77.01")
        click(apply, R.id.submit_btn)
        // An amount 0.01 over the maximum is refused, and the toast names the maximum.
        assertEquals(str(R.string.refund_money_amount_max, "77.00"), lastToast())
        type(apply, R.id.amount_et, "") // a cleared field asks for the full amount again
        assertEquals("77.00", apply.findViewById<PriceSymbol>(R.id.amount_tip).getValue())
        click(apply, R.id.submit_btn)
        assertEquals(str(R.string.please_choose_refund_cause), lastToast())
        // A part amount still needs a cause before it is sent.
        type(apply, R.id.amount_et, "30.50")
        click(apply, R.id.submit_btn)
        assertEquals(str(R.string.please_choose_refund_cause), lastToast())
        chooseFirst(apply, R.id.cause_tip)
        type(apply, R.id.remark_et, "One hammer head is cracked")
        pickEmptyImage(apply, apply.findViewById(R.id.img_recycler))
        pickImage(apply, apply.findViewById(R.id.img_recycler))
        // The empty file was refused, so only the real picture is in the list.
        waitUntil { form.imageList.size == 1 }
        click(apply, R.id.submit_btn)
        waitUntil { apply.isFinishing }
        assertEquals(str(R.string.refund_apply_succeed), lastToast())
        // The chooser finishes with RESULT_OK once the application comes back.
        returnResult(chooser, apply)
        assertTrue(chooser.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
    }

    @Test
    fun afterSaleScreensKeepTheirOrderWhenRecreated() {
        login()
        // Recreated straight after setup, so the order code must survive a rotation.
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent(app, OrderDetailActivity::class.java)
            .putExtra("order_code", "P100002")).setup().recreate().get()
        waitUntil { text(detail, R.id.no_tv) == "P100002" }
        click(detail, R.id.order_view)
        val chooser = recreated<RefundAfterSaleChooseActivity>(detail)
        click(chooser, R.id.return_change_lay)
        val apply = recreated<RefundAfterSaleApplyActivity>(chooser)
        assertEquals("P100002", apply.intent.getStringExtra("order_code"))
        click(apply, R.id.goods_tip)
        val goods = recreated<ChooseExchangeGoodsActivity>(apply)
        click(goods, R.id.all_btn)
        click(goods, R.id.sure_btn)
        // Choosing all on the recreated goods screen returns the single sku 31.
        assertEquals(31, shadowOf(goods).resultIntent.getParcelableArrayListExtra<com.renromex.database.bean.GoodsUnit>("goods_unit_list")!!.single().skuId)
    }

    @Test
    fun applyForExchangeWithChosenSkus() {
        login()
        val chooser = chooser("P100002")
        click(chooser, R.id.return_change_lay)
        val apply = follow<RefundAfterSaleApplyActivity>(chooser)
        assertEquals(str(R.string.refund_apply_change), text(apply, R.id.toolbar_title_tv))
        val form = apply.supportFragmentManager.fragments.first { it is RefundAfterSaleApplyChangeFragment } as RefundAfterSaleApplyChangeFragment
        // Submitting before the return address arrives would test a half-loaded form.
        waitUntil { text(apply, R.id.address_name_tv).isNotEmpty() }
        click(apply, R.id.submit_btn)
        // A cause is not checked until goods are chosen.
        assertEquals(str(R.string.please_choose_exchange_goods), lastToast())
        click(apply, R.id.goods_tip)
        val goods = follow<ChooseExchangeGoodsActivity>(apply)
        click(goods, R.id.all_btn)
        click(goods, R.id.sure_btn)
        assertEquals(31, shadowOf(goods).resultIntent.getParcelableArrayListExtra<com.renromex.database.bean.GoodsUnit>("goods_unit_list")!!.single().skuId)
        returnResult(apply, goods)
        // The goods line shows one item and its unit.
        assertEquals(str(R.string.order_goods_total_str, 1, "bucket"), text(apply, R.id.goods_tip))
        click(apply, R.id.submit_btn)
        assertEquals(str(R.string.please_choose_exchange_cause), lastToast())
        chooseFirst(apply, R.id.cause_tip)
        pickEmptyImage(apply, apply.findViewById(R.id.img_recycler))
        pickImage(apply, apply.findViewById(R.id.img_recycler))
        waitUntil { form.imageList.size == 1 }
        click(apply, R.id.submit_btn)
        waitUntil { apply.isFinishing }
        assertEquals(str(R.string.refund_apply_succeed), lastToast())
        // The application screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(apply).resultCode)
    }

    @Test
    fun deleteAFinishedRecord() {
        // This account's seed holds the refunded record.
        val list = records("13800000002")
        val item = row(list, "P100007")
        assertEquals(str(R.string.refund_succeed), item.findViewById<TextView>(R.id.status_desc_tv).text.toString())
        item.findViewById<View>(R.id.delete_tv).performClick()
        // the list reloads; an empty first page shows the empty view over the old rows
        waitUntil { list.findViewById<View>(R.id.recycler_view).visibility != View.VISIBLE || orders(list).none { it.orderCode == "P100007" } }
        val again = records("13800000002")
        // A fresh list is either empty and hidden, or loaded. Either way it must no longer hold
        // the deleted record.
        waitUntil { again.findViewById<View>(R.id.recycler_view).visibility == View.GONE || orders(again).isNotEmpty() }
        assertTrue(orders(again).none { it.orderCode == "P100007" })
    }

    @Test
    fun appealGoesToTheRecordItWasOpenedFor() {
        val list = records()
        // Opening and cancelling P100006's dialog first checks that the next dialog is not tied to
        // this earlier record.
        row(list, "P100006").findViewById<View>(R.id.appeal_tv).performClick()
        (ShadowDialog.getLatestDialog() as RefundAppealDialog).findViewById<View>(R.id.cancel_btn).performClick()
        // a second rejected record (the seed has one), as its row's appeal button opens the dialog
        (list.findViewById<RecyclerView>(R.id.recycler_view).adapter as RefundAfterSaleAdapter).itemOperationListener!!
            .appeal(orders(list).first { it.orderCode == "P100005" })
        // This dialog was opened for P100005. Its rejection by the server shows that the appeal
        // went to that record and not to P100006.
        val dialog = ShadowDialog.getLatestDialog() as RefundAppealDialog
        dialog.findViewById<EditText>(R.id.cause_et).setText("The paint was sealed when it arrived")
        pickImage(list, dialog.findViewById(R.id.img_recycler))
        waitUntil { dialog.imageList.size == 1 }
        dialog.findViewById<View>(R.id.submit_btn).performClick()
        waitUntil { lastToast() == "Only a rejected application can be appealed" }
        // The earlier record stays at afterSalesState 2.
        assertEquals(2, orders(list).first { it.orderCode == "P100006" }.afterSalesState)
    }

    @Test
    fun appealTheRejectedRefund() {
        val list = records()
        val item = row(list, "P100006")
        assertEquals(str(R.string.refund_close), item.findViewById<TextView>(R.id.status_desc_tv).text.toString())
        item.findViewById<View>(R.id.appeal_tv).performClick()
        val dialog = ShadowDialog.getLatestDialog() as RefundAppealDialog
        dialog.findViewById<View>(R.id.submit_btn).performClick()
        // Submit checks the cause first and the picture second.
        assertEquals(str(R.string.appeal_cause), lastToast())
        dialog.findViewById<EditText>(R.id.cause_et).setText("The paint was sealed when it arrived")
        dialog.findViewById<View>(R.id.submit_btn).performClick()
        assertEquals(str(R.string.appeal_img), lastToast())
        pickEmptyImage(list, dialog.findViewById(R.id.img_recycler))
        // The refused empty file adds nothing to the dialog's list.
        assertTrue(dialog.imageList.isEmpty())
        pickImage(list, dialog.findViewById(R.id.img_recycler))
        waitUntil { dialog.imageList.size == 1 }
        dialog.findViewById<View>(R.id.submit_btn).performClick()
        // Waits until the record's state is 0. The row then shows pending and hides its appeal
        // button.
        val after = row(list, "P100006") { it.afterSalesState == 0 }
        assertEquals(str(R.string.sale_wait), after.findViewById<TextView>(R.id.status_desc_tv).text.toString())
        assertEquals(View.GONE, after.findViewById<View>(R.id.appeal_tv).visibility)
    }

    @Test
    fun detailOfAReturnWithContactAndCall() {
        val detail = detailOf("P100005")
        // A return record opens its detail as type 3 and shows a return address.
        assertEquals(3, detail.intent.getIntExtra("refund_return_type", 0))
        val info = detail.findViewById<View>(R.id.detail_view)
        assertEquals("Goods damaged", info.findViewById<TextView>(R.id.cause_tv).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.address_lay).visibility)
        assertEquals("Chen Gang", text(detail, R.id.address_name_tv))
        info.findViewById<View>(R.id.contact_seller_tv).performClick()
        // Contacting the seller opens a conversation whose target id is the number that the call
        // button dials.
        assertEquals("13900000001", started { it.component?.className == RongConversationActivity::class.java.name }.getStringExtra(RouteUtils.TARGET_ID))
        info.findViewById<View>(R.id.call_tv).performClick()
        // The dial intent comes from the application, which is why started reads the application
        // shadow.
        assertEquals("tel:13900000001", started { it.action == Intent.ACTION_DIAL }.dataString)
    }

    @Test
    fun fillReturnLogistics() {
        val detail = detailOf("P100005")
        fillLogistics(detail, blankFirst = true)
        // Once filled, the section title switches to the logistics data title.
        assertEquals(str(R.string.refund_goods_logistics_data), text(detail, R.id.logistics_title_tv))
    }

    @Test
    fun viewReturnLogistics() {
        val detail = detailOf("P100005")
        fillLogistics(detail)
        click(detail, R.id.logistics_lay)
        val logistics = follow<RefundLogisticsDataActivity>(detail)
        // Every field must match what fillLogistics typed, whether this test or the fill test
        // entered it.
        waitUntil { text(logistics, R.id.logistics_code_tv) == "SF1234567890" }
        assertEquals("SF Express", text(logistics, R.id.logistics_company_tv))
        assertEquals("Li Wei", text(logistics, R.id.principal_name_tv))
        assertEquals("13800000001", text(logistics, R.id.principal_phone_tv))
        assertEquals("No. 18 Tianmushan Road", text(logistics, R.id.logistics_address_tv))
    }

    @Test
    fun rowViewsRoundOddPricesAndShowTheLastTotalsOnly() {
        // The launched screen serves only as the context for building item views.
        val screen = launch().get()
        val price = 12.345f // 1 x 12.345 rounds to 12.35
        val goods = listOf(Goods(goodsId = 3, shopName = "Greenfield Paints",
            unitList = mutableListOf(GoodsUnit(goodsId = 3, skuId = 31, buyNum = 1, salesPrice = price, memberPrice = price, stockholderPrice = price))))
        // Setting a single exchange goods item must not throw.
        ExchangeGoodsItemView(screen).setGoods(goods[0])
        val total = BigDecimal("12.35")
        // Each view is given the same goods twice and must report one total, 12.35, not 24.70. The
        // second call replaces the first and does not add to it.
        assertEquals(total, RefundOrderItemView(screen).apply { setOrder(goods); setOrder(goods) }.orderAmount)
        assertEquals(total, RefundApplyItemView(screen).apply { setOrder(goods); setOrder(goods) }.getOrderAmount())
        val detail = RefundDetail(applicationType = 1, exchangeGoods = mutableListOf(ExchangeGood(purchaseQuantity = 1, skuPrice = price)),
            orderInfoDetailVo = Order(shopName = "Greenfield Paints", orderItem = mutableListOf(OrderItem(goodsId = 3, purchaseQuantity = 1, skuPrice = price))))
        // The detail view's total comes from the order items, and it must also stay at 12.35 when
        // it is set twice.
        assertEquals(total, RefundDetailItemView(screen).apply { setRefundDetail(detail); setRefundDetail(detail) }.getOrderAmount())
    }
}
