/*
 * These Robolectric tests cover placing and paying orders: Alipay authorisation, credit payment
 * from the cart, pay-dialog lifecycles, checks on special goods, the Alipay and WeChat choices,
 * and paying a pending order later. The confirm screen is opened either through the cart or
 * through buyNow, and ready waits until it has loaded. submitAndPay then enters a note, submits,
 * and drives the PayDialog. To check the server side, call runs Retrofit service calls directly.
 * myOrder finds the order just placed by its note, which carries System.nanoTime so it is unique.
 * Robolectric does not pass activity results or started intents along by itself, so the tests read
 * them through shadowOf and feed them back by hand.
 */
package com.renromex.purchase.ui.my.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.data.HttpResult
import com.renromex.database.bean.Address
import com.renromex.database.bean.Cart
import com.renromex.database.bean.CartGoods
import com.renromex.database.bean.Goods
import com.renromex.database.bean.Order
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.R
import com.renromex.purchase.ZFBAuthActivity
import com.renromex.purchase.ZFBAuthResultActivity
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.http.OrderService
import com.renromex.purchase.pay.PayDialog
import com.renromex.purchase.pay.PayResultActivity
import com.renromex.purchase.view.PriceSymbol
import com.renromex.purchase.ui.cart.cartGoods
import com.renromex.purchase.ui.cart.cartInDb
import com.renromex.purchase.ui.cart.putInCart
import com.renromex.purchase.ui.cart.row
import com.renromex.purchase.ui.my.AddressListActivity
import com.renromex.purchase.ui.my.OrderActivity
import com.renromex.purchase.ui.my.adapter.OrderAdapter
import com.renromex.purchase.ui.my.dialog.ZfbNotSignDialog
import com.renromex.purchase.ui.my.fragment.OrderFragment
import com.renromex.purchase.ui.my.order.fragment.ConfirmOrderViewModel
import com.renladex.RetrofitManage
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Response
import java.math.BigDecimal

class PayTest : AppTestBase() {

    /**
     * Runs the suspend request blocking inside io and unwraps the HttpResult body. A response with
     * no body fails the test through the not-null assertion.
     */
    private fun <T> call(block: suspend () -> Response<HttpResult<T>>): T = io { runBlocking { block().body()!!.body } }
    /**
     * Fetches the first 100 orders and takes the one with the given note. It throws if that order
     * is not among them.
     */
    private fun myOrder(note: String): Order = call {
        RetrofitManage.getService(OrderService::class.java).getOrderList(mapOf("pageNo" to "1", "pageSize" to "100"))
    }.records.first { it.note == note }
    /**
     * Parsed as a BigDecimal so that credit before and after can be compared exactly.
     */
    private fun creditUsed() = BigDecimal(call { RetrofitManage.getService(GeneralService::class.java).getCreditDetail() }.creditUsed)

    /** The confirm screen as the goods detail's buy-now starts it. */
    private fun buyNow(goods: Goods, special: Boolean = false) = start(ConfirmOrderActivity::class.java, Intent()
        .putExtra("goods_is_special", special).putParcelableArrayListExtra("cart_data_list",
            arrayListOf(Cart(CartGoods(goods.shopId.toLong(), goods.shopName!!), mutableListOf(goods)))))

    /** Waits for the address and the company's signing state the confirm screen loads. */
    private fun ready(confirm: ConfirmOrderActivity) = waitUntil {
        // The receiver's name shows that the default address has arrived, and a non-null company
        // shows that the signing state has loaded. Submitting before both are in would test a
        // half-loaded screen.
        text(confirm, R.id.name_tv).isNotEmpty() &&
            vm(confirm).company.value != null
    }

    /**
     * Scoped to the confirm screen's first fragment, so the provider returns that fragment's
     * existing ViewModel and not a new one.
     */
    private fun vm(confirm: ConfirmOrderActivity) =
        ViewModelProvider(confirm.supportFragmentManager.fragments[0])[ConfirmOrderViewModel::class.java]

    /** Submits with a note, picks the pay way [way] in the chooser if given, and taps pay. */
    private fun submitAndPay(confirm: Activity, note: String, way: Int? = null): PayDialog {
        type(confirm, R.id.message_et, note)
        click(confirm, R.id.submit_tv)
        // Captured before any chooser opens, because the chooser then becomes the latest dialog.
        val pay = ShadowDialog.getLatestDialog() as PayDialog
        if (way != null) {
            pay.findViewById<View>(R.id.pay_way_tv).performClick()
            // The latest dialog is now the pay-way chooser, so the option id is looked up in it.
            ShadowDialog.getLatestDialog().findViewById<View>(way).performClick()
        }
        pay.findViewById<View>(R.id.pay_tv).performClick()
        // Returned even if the flow has since closed it, so callers can check isShowing.
        return pay
    }

    private fun alipayStarted(from: Activity) = waitUntil {
        // Each poll consumes one started intent and drops any whose scheme is not alipays. The
        // wait ends only on an alipays link that carries signParams.
        shadowOf(from).nextStartedActivity?.takeIf { it.data?.scheme == "alipays" }?.dataString?.contains("signParams") == true
    }

    @Test
    fun alipayAuthorisationOpensServerUrlAndResultClosesBoth() {
        val main = login()
        click(main, R.id.main_my_rb)
        waitUntil { main.findViewById<TextView>(R.id.phone_tv)?.text?.toString() == PHONE }
        click(main, R.id.zfb_auth)
        val auth = follow<ZFBAuthActivity>(main)
        val url = auth.intent.getStringExtra("toto8_web_url")!!
        assertTrue(url.contains("redirect_uri=auth%3A%2F%2Fzfb%2FResult"))
        assertEquals(url, shadowOf(auth.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("auth://zfb/Result?state=1")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(ZFBAuthResultActivity::class.java.name, app.packageManager.resolveActivity(back, 0)!!.activityInfo.name)
        val result = Robolectric.buildActivity(ZFBAuthResultActivity::class.java, back).setup().get()
        click(result, R.id.sure_btn)
        // Confirming the result must finish both the result screen and the authorisation page.
        waitUntil { result.isFinishing && auth.isFinishing }
    }

    @Test
    fun creditPaymentFromCartPaysOrderUsesCreditAndEmptiesCart() {
        val main = login()
        // Read first so the test can check how much this one payment adds.
        val usedBefore = creditUsed()
        putInCart(cartGoods(1, 11 to 2))
        click(main, R.id.main_cart_rb)
        // Waits for the address line and at least one cart row before settling.
        waitUntil { text(main, R.id.address_tv).startsWith(str(R.string.cart_address_str, "")) && main.findViewById<LinearLayout>(R.id.cart_content_view).childCount > 0 }
        click(main, R.id.settle_tv)
        val confirm = follow<ConfirmOrderActivity>(main)
        ready(confirm)
        val note = "credit " + System.nanoTime()
        // Picks credit in the pay-way chooser, which pays at once without leaving the app.
        submitAndPay(confirm, note, R.id.credit_tv)
        waitUntil { confirm.isFinishing }
        // Paying successfully closes the confirm screen with RESULT_OK and a success toast.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
        assertEquals(str(R.string.pay_succeed), lastToast())
        val order = myOrder(note)
        // Status 1 is what a credit-paid order must show.
        assertEquals(1, order.status)
        assertEquals(BigDecimal("216.00"), BigDecimal(order.payAmount)) // 2 x member price 108
        // Credit in use must grow by exactly the order's pay amount.
        assertEquals(usedBefore + BigDecimal("216.00"), creditUsed())
        // Polled rather than asserted at once.
        waitUntil { cartInDb().isEmpty() }
    }

    @Test
    fun amountSetBeforeShowIsShownAndClosedPayPagesLeaveNoSubscribers() {
        login()
        val confirm = Robolectric.buildActivity(ConfirmOrderActivity::class.java, Intent().putParcelableArrayListExtra("cart_data_list",
            arrayListOf(Cart(CartGoods(1, "Eastbridge Hardware"), mutableListOf(cartGoods(2, 21 to 1)))))).setup()
        val pay = PayDialog(confirm.get())
        // The amount is set while the dialog is hidden and must still appear in the price view
        // once it is shown.
        pay.setPayAmount("82")
        pay.show()
        assertEquals("82", pay.findViewById<PriceSymbol>(R.id.price_view).getValue())
        pay.dismiss()
        val auth = Robolectric.buildActivity(ZFBAuthActivity::class.java, Intent().putExtra("toto8_web_url", "https://www.shop.example/")).setup()
        // The authorisation page and the confirm screen's fragment must both be registered with
        // EventBus while they are alive.
        val subscribers = listOf(auth.get(), confirm.get().supportFragmentManager.fragments[0])
        assertTrue(subscribers.all { EventBus.getDefault().isRegistered(it) })
        // Runs each screen down to destroy, after which neither may be registered.
        for (page in listOf(auth, confirm)) page.pause().stop().destroy()
        assertFalse(subscribers.any { EventBus.getDefault().isRegistered(it) })
    }

    @Test
    fun specialGoodsNeedProjectAndColourAndUnsignedCompanyGetsSignDialog() {
        login("13800000003") // company 3: no Alipay account signed
        val confirm = buyNow(cartGoods(5, 51 to 1), special = true)
        ready(confirm)
        // Submitting checks the project name first and the colour number next, each with its own
        // toast.
        click(confirm, R.id.submit_tv)
        assertEquals(str(R.string.please_input_project_name), lastToast())
        type(confirm, R.id.project_name_et, "Lobby")
        click(confirm, R.id.submit_tv)
        assertEquals(str(R.string.please_input_color_no), lastToast())
        type(confirm, R.id.color_et, "RAL 9010")
        val pay = submitAndPay(confirm, "unsigned")
        // For the unsigned company, tapping pay closes the pay dialog and opens the sign dialog in
        // its place.
        assertFalse(pay.isShowing)
        assertTrue(ShadowDialog.getLatestDialog() is ZfbNotSignDialog)
    }

    @Test
    fun alipayOpensAlipayAndLeavesOrderUnpaidWechatDoesNothingAndPayResultClosesOnSuccess() {
        login()
        // Granted as a user answers the pay screen's request; an unanswered one would take the address result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val confirm = buyNow(cartGoods(2, 21 to 1))
        ready(confirm)
        click(confirm, R.id.address_lay) // pick another address
        val list = follow<AddressListActivity>(confirm)
        val rv = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // Taps the last address in the list, which finishes the list with its result.
        row(rv, rv.adapter!!.itemCount - 1).performClick()
        assertTrue(list.isFinishing)
        // Robolectric does not deliver activity results, so the list's result is handed to the
        // confirm screen here.
        shadowOf(confirm).receiveResult(list.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        val picked = shadowOf(list).resultIntent.getParcelableExtra<Address>("address_data")!!
        // The confirm screen must show the picked receiver.
        assertEquals(picked.receiptName, text(confirm, R.id.name_tv))

        val wxNote = "wx " + System.nanoTime()
        val pay = submitAndPay(confirm, wxNote, R.id.wx_tv)
        waitUntil { vm(confirm).addResult.value?.isNotBlank() == true } // the order is made, as Alipay's
        // WeChat starts no activity, and its order stays at status 0.
        assertNull(shadowOf(confirm).nextStartedActivity)
        assertEquals(0, myOrder(wxNote).status)

        // Closed so that the next submit opens a fresh pay dialog.
        pay.dismiss()
        val note = "alipay " + System.nanoTime()
        submitAndPay(confirm, note, R.id.zfb_tv)
        alipayStarted(confirm)
        val order = myOrder(note)
        assertEquals(0, order.status)
        // The receiver stored on the order must be the one picked in the list.
        assertEquals(picked.receiptName, order.receiverName)

        // A pay result of "6001" shows the error text and leaves the confirm screen open.
        val failed = start(PayResultActivity::class.java, Intent().putExtra("status", "6001"))
        assertEquals(str(R.string.pay_error), text(failed, R.id.pay_result_msg))
        assertFalse(confirm.isFinishing)
        // A result of "9000" shows success and finishes the confirm screen with RESULT_OK.
        val paid = start(PayResultActivity::class.java, Intent().putExtra("status", "9000"))
        assertEquals(str(R.string.pay_succeed), text(paid, R.id.pay_result_msg))
        assertTrue(confirm.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
    }

    @Test
    fun pendingOrderIsPaidFromListAndDetail() {
        login()
        val note = "pending " + System.nanoTime()
        val confirm = buyNow(cartGoods(2, 21 to 1))
        ready(confirm)
        submitAndPay(confirm, note)
        alipayStarted(confirm)
        // The order code links the server record to its row in the order list.
        val code = myOrder(note).orderCode

        val orders = start(OrderActivity::class.java, Intent().putExtra("order_status", OrderStatus.PAY))
        var rv: RecyclerView? = null
        var pos = -1
        // Searches every order fragment's list for the code and keeps the matching list and
        // position. Both are written inside the lambda, so they hold the last fragment searched.
        waitUntil {
            orders.supportFragmentManager.fragments.filterIsInstance<OrderFragment>().mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recycler_view) }
                .any { r -> val a = r.adapter as OrderAdapter
                    pos = (0 until a.itemCount).indexOfFirst { a.getObject(it)!!.orderCode == code }; rv = r; pos >= 0 }
        }
        row(rv!!, pos).findViewById<View>(R.id.pay_btn).performClick()
        val pay = ShadowDialog.getLatestDialog() as PayDialog
        // Paying a pending order fixes the pay way to Alipay and disables the chooser.
        assertFalse(pay.findViewById<View>(R.id.pay_way_tv).isEnabled)
        assertEquals(str(R.string.zfb_pay), pay.findViewById<TextView>(R.id.pay_way_tv).text.toString())
        pay.findViewById<View>(R.id.pay_tv).performClick()
        // Paying from the list must also open Alipay, and its intent comes from the list screen.
        alipayStarted(orders)

        row(rv!!, pos).performClick()
        val detail = follow<OrderDetailActivity>(orders)
        waitUntil { text(detail, R.id.status_tv) == str(R.string.order_detail_wait_pay) }
        click(detail, R.id.pay_tv)
        val detailPay = (ShadowDialog.getLatestDialog() as PayDialog).findViewById<View>(R.id.pay_tv)
        shadowOf(app).checkActivities(true) // no Alipay installed: the pay screen says so
        detailPay.performClick()
        waitUntil { lastToast() == str(R.string.zfb_not_installed) }
        // Turned off again so the next tap can start the Alipay link.
        shadowOf(app).checkActivities(false)
        detailPay.performClick()
        alipayStarted(detail)
        // Opening Alipay alone does not mark the order paid.
        assertEquals(0, myOrder(note).status)
        start(PayResultActivity::class.java, Intent().putExtra("status", "9000"))
        // A success result must close both the order detail and the order list.
        assertTrue(detail.isFinishing && orders.isFinishing)
    }
}
