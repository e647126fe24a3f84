/*
 * Tests the My tab and the settings screen: order badges, the entries and where they lead,
 * agreement web pages, logout, and account cancellation. myTab switches to the My tab and waits
 * for the user name, and settings goes on from there to the settings activity. The expected badge
 * counts and user name are read from the app's own order service and database, not fixed in the
 * test. The cancellation test first registers a new company through the app's file and register
 * services, so the account it cancels is one it created.
 */
package com.renromex.purchase.ui.my

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.renladex.RetrofitManage
import com.renromex.database.AppDatabase
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.http.FileService
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.http.OrderService
import com.renromex.purchase.ui.OaWebActivity
import com.renromex.purchase.ui.login.LoginActivity
import com.renromex.purchase.ui.my.invoice.MyInvoiceActivity
import com.renromex.purchase.ui.my.order.OrderStatus
import com.renromex.purchase.ui.my.order.RefundAfterSaleActivity
import com.util.SPUtils
import com.util.constant.SpKeys
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

class MySettingTest : AppTestBase() {

    private fun myTab(main: MainActivity): MainActivity {
        click(main, R.id.main_my_rb)
        // The safe calls tolerate name_tv being absent or empty while the tab is still loading.
        waitUntil { main.findViewById<TextView>(R.id.name_tv)?.text?.isNotEmpty() == true }
        return main
    }

    private fun settings(main: MainActivity): Activity {
        click(myTab(main), R.id.setting_tv)
        return follow(main)
    }

    @Test
    fun myTabShowsUserBadgesAndEntries() {
        val main = myTab(login())
        // The shown name must equal the first user stored in the local database.
        assertEquals(io { AppDatabase.instance().userDao().getAll()[0].userName }, text(main, R.id.name_tv))
        assertEquals(PHONE, text(main, R.id.phone_tv))
        assertEquals(R.mipmap.icon_vip, shadowOf(main.findViewById<ImageView>(R.id.vip_iv).drawable).createdFromResId)
        // Fetches the same order counts the tab shows, blocking until the service answers, so the
        // badges can be compared with them.
        val count = io { runBlocking { RetrofitManage.getService(OrderService::class.java).getOrderCount().body()!!.body } }
        val badges = mapOf(R.id.wait_pay_num_tv to count.pendingPayment, R.id.wait_send_num_tv to count.toBeShipped,
            R.id.wait_take_num_tv to count.toBeReceived, R.id.wait_evaluate_num_tv to count.toBeEvaluated)
        waitUntil {
            // Counts are strings. A badge is GONE when its count is "0" and VISIBLE otherwise, and
            // the wait lasts until all four agree.
            badges.all { (id, n) -> main.findViewById<View>(id).visibility == if (n == "0") View.GONE else View.VISIBLE }
        }
        // Only the visible badges are checked for their number.
        badges.filterValues { it != "0" }.forEach { (id, n) -> assertEquals(n, text(main, id)) }

        // Company 1 has an open credit line, so its entries open the credit screens.
        waitUntil { text(main, R.id.credit_num_tv) == "600" }
        // Each entry must start its own screen. nextStartedActivity removes the intent it returns,
        // so each check reads the intent of its own click.
        for ((id, screen) in listOf(
            R.id.look_tv to OrderActivity::class.java, R.id.limit_lay to MyLimitActivity::class.java,
            R.id.refund_tv to RefundAfterSaleActivity::class.java, R.id.manage_tv to MyManageActivity::class.java,
            R.id.evaluate_tv to MyEvaluateActivity::class.java, R.id.address_tv to AddressListActivity::class.java,
            R.id.invoice_tv to MyInvoiceActivity::class.java, R.id.setting_tv to SettingActivity::class.java
        )) {
            click(main, id)
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // The four order-status entries each pass their OrderStatus under "order_status".
        for ((id, status) in listOf(R.id.wait_pay_tv to OrderStatus.PAY, R.id.wait_send_tv to OrderStatus.SEND,
                R.id.wait_take_tv to OrderStatus.WAIT_TAKE, R.id.wait_evaluate_tv to OrderStatus.EVALUATE)) {
            click(main, id)
            assertEquals(status, shadowOf(main).nextStartedActivity.getSerializableExtra("order_status"))
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsOpenAgreementPages() {
        val setting = settings(login())
        assertTrue(setting is SettingActivity)
        assertToolbarReadable(setting)
        // Each button maps to the URL the web screen must load and the string resource used as its
        // toolbar title.
        for ((id, page) in listOf(
            R.id.register_protocol_btn to ("https://moa.purchase.example/#/userForget" to R.string.register_protocol),
            R.id.private_protocol_btn to ("https://www.purchase.example/view/conceal.html" to R.string.private_protocol)
        )) {
            click(setting, id)
            val web = follow<Activity>(setting)
            assertTrue(web is OaWebActivity)
            assertEquals(str(page.second), text(web, R.id.toolbar_title_tv))
            assertToolbarReadable(web)
            assertEquals(page.first, shadowOf(web.findViewById<WebView>(R.id.oa_web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun logOutReturnsToLoginDisconnected() {
        val main = login()
        val setting = settings(main)
        // Waits for the IM connection first, so that being UNCONNECTED after logout shows a real
        // disconnect.
        waitUntil { RongIM.getInstance().currentConnectionStatus == ConnectionStatus.CONNECTED }
        click(setting, R.id.logout_btn)
        assertTrue(follow<Activity>(setting) is LoginActivity)
        // Idles the main looper so that pending finish calls run before isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing && setting.isFinishing)
        assertEquals("", SPUtils.getInstance().getString(SpKeys.TOKEN))
        assertEquals(ConnectionStatus.UNCONNECTED, RongIM.getInstance().currentConnectionStatus)
    }

    @Test
    fun cancelAccountLeavesForLoginAndAccountIsGone() {
        // Uses a new company so that cancelling does not remove the shared PHONE account the other
        // tests log in with.
        val phone = registerCompany()
        val main = login(phone, PWD)
        val setting = settings(main)
        waitUntil { RongIM.getInstance().currentConnectionStatus == ConnectionStatus.CONNECTED }
        click(setting, R.id.cancel_btn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(follow<Activity>(setting) is LoginActivity)
        assertTrue(main.isFinishing && setting.isFinishing)
        assertEquals("", SPUtils.getInstance().getString(SpKeys.TOKEN))
        assertEquals(ConnectionStatus.UNCONNECTED, RongIM.getInstance().currentConnectionStatus)

        // A fresh login with the cancelled phone and password must end in the not-registered
        // toast, which shows the server removed the account.
        val login = launch().get()
        type(login, R.id.phone_et, phone)
        type(login, R.id.pwd_et, PWD)
        click(login, R.id.login_btn)
        waitUntil { lastToast() == "This phone number is not registered" }
    }

    /** Registers a new company through the app's own services, as the register screen does; returns its phone. */
    private fun registerCompany(): String = io {
        runBlocking {
            // "136" plus a number from the inclusive range 10000000..99999999 gives an 11-digit
            // phone.
            val phone = "136" + (10000000..99999999).random()
            // A three-byte form upload stands for the licence image. changeName is sent as "true".
            val file = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "licence.png", byteArrayOf(1, 2, 3).toRequestBody("img/*".toMediaType()))
                .addFormDataPart("changeName", "true").build()
            // The upload's returned body is serialized to JSON and sent as the register form's
            // path.
            val licence = RetrofitManage.getService(FileService::class.java).postFile(file).body()!!.body
            val form = mapOf("companyName" to "Cancel Co $phone", "userName" to "Tester", "mobile" to phone,
                "passwd" to PWD, "path" to JSON.toJSONString(licence))
            // Posts the form as a JSON body. The !! fails the test if the response has no body.
            val result = RetrofitManage.getService(GeneralService::class.java)
                .register(JSON.toJSONString(form).toRequestBody("application/json".toMediaType())).body()!!
            // The test treats code 0 as a successful registration.
            assertEquals(0, result.code)
            // The phone is the value of runBlocking and so of the whole function.
            phone
        }
    }
}
