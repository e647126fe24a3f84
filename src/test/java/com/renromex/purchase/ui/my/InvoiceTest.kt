/*
 * Drives the invoice screens. The tests cover the lists of orders not yet invoiced and of issued
 * invoices filtered by month, and applying for an invoice through the title and type dialogs. They
 * also add, edit and delete invoice titles with the form's checks, and view an issued invoice's
 * image. openInvoices places a new paid order through the app's own OrderService and stores its
 * code in code, so each test has an order of the current month still awaiting an invoice. The
 * helpers at the end are shared by this package's tests: opening the My tab, turning a month
 * picker's wheels and finding laid-out RecyclerView rows by text.
 */
package com.renromex.purchase.ui.my

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.renladex.RetrofitManage
import com.renromex.database.bean.InvoiceHeader
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.layOut
import com.renromex.purchase.http.OrderService
import com.renromex.purchase.ui.my.dialog.ChooseInvoiceTitleDialog
import com.renromex.purchase.ui.my.dialog.InvoiceTypeDialog
import com.renromex.purchase.ui.my.invoice.InvoiceActivity
import com.renromex.purchase.ui.my.invoice.MyInvoiceActivity
import com.renromex.purchase.ui.my.invoice.fragment.MyInvoiceFragment
import com.solrolix.PhotoViewActivity
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The invoices screen of the My tab. */
class InvoiceTest : AppTestBase() {

    /** The order [openInvoices] made. */
    private var code = ""

    /** Logs in, makes a paid order of today (not invoiced yet), and opens My tab → my invoices. */
    private fun openInvoices(): MyInvoiceActivity {
        val main = login()
        code = newPaidOrder()
        // apply clicks the My tab's invoice entry, and follow then returns the activity that click
        // started.
        return follow(myTabOf(main).apply { click(this, R.id.invoice_tv) })
    }

    /** A paid order through the app's own service (credit pay, company 1). */
    private fun newPaidOrder(): String = io {
        // The JSON names address 301 and one unit of goods 1, sku 11, from shop 1. totalAmount and
        // payAmount are sent as strings.
        val body = """{"payType":5,"userAddressId":301,"totalAmount":"108.00","payAmount":"108.00","orderItemParam":
            [{"shopId":1,"orderGoodsSkuDtos":[{"goodsId":1,"skuId":11,"buyNum":1,"status":0}]}]}"""
        // The call runs blocking inside io, off the main thread, and the inner body is the new
        // order code; the !! fails the test if either part is null.
        runBlocking { RetrofitManage.getService(OrderService::class.java).submitOrder(body.toRequestBody("application/json".toMediaType())) }
            .body()!!.body!!
    }

    private fun waitRow(inv: Activity, id: Int, text: String): View {
        var row: View? = null
        // The assignment inside the wait keeps the last row found, so it can be returned once it
        // is non-null.
        waitUntil { row = inv.findViewById<RecyclerView>(id).rowShowing(R.id.name_tv, text); row != null }
        return row!!
    }

    /** Taps "apply" on the order's row, once the titles (with [title]) are in, and returns the title dialog. */
    private fun titleDialog(inv: MyInvoiceActivity, code: String, title: String = "Hengda"): ChooseInvoiceTitleDialog {
        val frag = inv.supportFragmentManager.findFragmentById(R.id.container) as MyInvoiceFragment
        // The titles come from MyInvoiceFragment's view model. Waiting for title there means the
        // dialog opened next already lists it.
        waitUntil { frag.viewModel.headerList.value?.records?.any { it.titleName.contains(title) } == true }
        waitRow(inv, R.id.recycler_view, code).findViewById<View>(R.id.apply_tv).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ChooseInvoiceTitleDialog
        // The dialog is returned only once its own list has rows.
        waitUntil { dialog.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount > 0 }
        return dialog
    }

    @Test
    fun ordersWithoutInvoiceAndIssuedInvoicesByMonth() {
        val inv = openInvoices()
        // The date button starts at the current month in yyyy-MM form.
        assertEquals(java.text.SimpleDateFormat("yyyy-MM").format(java.util.Date()), text(inv, R.id.date_btn))
        waitRow(inv, R.id.recycler_view, code)
        // Child 1 of item_rg switches to issued invoices in done_recycle, and child 0 switches
        // back to pending orders.
        inv.findViewById<RadioGroup>(R.id.item_rg).getChildAt(1).performClick()
        waitRow(inv, R.id.done_recycle, "P100001")
        click(inv, R.id.date_btn)
        pickMonthInPicker(2017, 3)
        // A month with no issued invoices hides done_recycle.
        waitUntil { text(inv, R.id.date_btn) == "2017-03" && inv.findViewById<View>(R.id.done_recycle).visibility == View.GONE }
        // the pending tab, loaded for this month, shows the month picked on the other tab
        val then = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, -35) }
        click(inv, R.id.date_btn)
        pickMonthInPicker(then.get(java.util.Calendar.YEAR), then.get(java.util.Calendar.MONTH) + 1)
        inv.findViewById<RadioGroup>(R.id.item_rg).getChildAt(0).performClick()
        waitRow(inv, R.id.recycler_view, "P100005")
        // Today's order is absent because the picked month lies at least one month earlier.
        assertNull(inv.findViewById<RecyclerView>(R.id.recycler_view).rowShowing(R.id.name_tv, code))
    }

    @Test
    fun applyForAnInvoiceOfAnOrder() {
        val inv = openInvoices()
        // Tapping a title in the dialog opens the type dialog.
        titleDialog(inv, code).also { it.findViewById<RecyclerView>(R.id.recycler_view).rowShowing(R.id.name_tv, "Hengda")!!.performClick() }
        val types = ShadowDialog.getLatestDialog() as InvoiceTypeDialog
        types.findViewById<View>(R.id.normal_e_rb).performClick()
        types.findViewById<View>(R.id.sure_btn).performClick()
        waitUntil { lastToast() == str(R.string.issue_invoice_succeed) }
        // After a successful application the order leaves the pending list and appears among
        // issued invoices.
        waitUntil { inv.findViewById<RecyclerView>(R.id.recycler_view).rowShowing(R.id.name_tv, code) == null }
        inv.findViewById<RadioGroup>(R.id.item_rg).getChildAt(1).performClick()
        waitRow(inv, R.id.done_recycle, code)
    }

    @Test
    fun addEditAndDeleteInvoiceTitles() {
        val inv = openInvoices()
        titleDialog(inv, code).findViewById<View>(R.id.add_tv).performClick()
        var form = follow<InvoiceActivity>(inv)
        // company: name, then tax number required
        click(form, R.id.submit_btn)
        assertEquals(str(R.string.please_enter_invoice_company_name), lastToast())
        type(form, R.id.title_et, "Test Title Co")
        click(form, R.id.submit_btn)
        assertEquals(str(R.string.please_enter_invoice_no_tip), lastToast())
        // person: name, then email or phone required
        click(form, R.id.person_rb)
        assertTrue(form.findViewById<View>(R.id.person_lay).isShown)
        click(form, R.id.submit_btn)
        assertEquals(str(R.string.please_fill_in_real_name), lastToast())
        type(form, R.id.name_et, "Test Person")
        click(form, R.id.submit_btn)
        assertEquals(str(R.string.fill_in_invoice_email_or_phone), lastToast())
        // Switching back to company keeps the typed company name, and the tax number completes the
        // form.
        click(form, R.id.company_rb)
        type(form, R.id.no_et, "91330100TEST0001")
        submitTitle(inv, form)

        // edit: prefilled and editable, saved in place
        var dialog = titleDialog(inv, code, "Test Title Co")
        dialog.findViewById<RecyclerView>(R.id.recycler_view).rowShowing(R.id.name_tv, "Test Title Co")!!
            .findViewById<View>(R.id.edit_iv).performClick()
        form = follow(inv)
        assertEquals("91330100TEST0001", text(form, R.id.no_et))
        // In edit mode the title field stays enabled, unlike the view-only form checked below.
        assertTrue(form.findViewById<View>(R.id.title_et).isEnabled)
        type(form, R.id.title_et, "Test Title Renamed")
        submitTitle(inv, form)
        dialog = titleDialog(inv, code, "Test Title Renamed")
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        // The rename is made in place, so the old name is gone rather than kept beside a second
        // title.
        assertNull(list.rowShowing(R.id.name_tv, "Test Title Co"))

        // delete after confirming
        list.rowShowing(R.id.name_tv, "Test Title Renamed")!!.findViewById<View>(R.id.delete_iv).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { list.rowShowing(R.id.name_tv, "Test Title Renamed") == null }
    }

    @Test
    fun editingAPersonTitleOpensThePersonForm() {
        login()
        val header = InvoiceHeader(id = 602, titleName = "Li Wei", titleType = "2", telephone = PHONE)
        // With invoice_edit set, the form is prefilled from the header, and its telephone lands in
        // email_et, the field for email or phone.
        val form = start(InvoiceActivity::class.java, Intent().putExtra("invoice_data", header as Parcelable).putExtra("invoice_edit", true))
        assertTrue(form.findViewById<View>(R.id.person_lay).isShown)
        assertFalse(form.findViewById<View>(R.id.company_lay).isShown)
        assertEquals("Li Wei", text(form, R.id.name_et))
        assertEquals(PHONE, text(form, R.id.email_et))
        click(form, R.id.submit_btn)
        // A prefilled person title passes validation, so submitting without edits finishes with
        // RESULT_OK.
        waitUntil { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
    }

    @Test
    fun aViewedTitleStaysReadOnlyWhenTheScreenIsRecreated() {
        val header = InvoiceHeader(id = 601, titleName = "Hengda", titleType = "1", taxNo = "91330100MA2H000001")
        val intent = Intent(app, InvoiceActivity::class.java).putExtra("invoice_data", header as Parcelable)
        // Without the invoice_edit extra the form only shows the title. After recreation the title
        // field must still be disabled and submit hidden.
        val form = Robolectric.buildActivity(InvoiceActivity::class.java, intent).setup().recreate().get()
        assertEquals("Hengda", text(form, R.id.title_et))
        assertFalse(form.findViewById<View>(R.id.title_et).isEnabled)
        assertFalse(form.findViewById<View>(R.id.submit_btn).isShown)
    }

    /** Submits the title form; the invoices screen gets its result and reloads the titles. */
    private fun submitTitle(inv: MyInvoiceActivity, form: InvoiceActivity) {
        click(form, R.id.submit_btn)
        waitUntil { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // The result is handed to the invoices screen by hand, which then reloads its titles.
        shadowOf(inv).receiveResult(form.intent, Activity.RESULT_OK, null)
    }

    @Test
    fun viewAnIssuedInvoice() {
        val inv = openInvoices()
        // an invoice the app has just applied for has no image yet
        titleDialog(inv, code).findViewById<RecyclerView>(R.id.recycler_view).rowShowing(R.id.name_tv, "Hengda")!!.performClick()
        // The type dialog is confirmed without choosing a type.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure_btn).performClick()
        waitUntil { lastToast() == str(R.string.issue_invoice_succeed) }
        inv.findViewById<RadioGroup>(R.id.item_rg).getChildAt(1).performClick()
        waitRow(inv, R.id.done_recycle, code).findViewById<View>(R.id.apply_tv).performClick()
        // An invoice with no image path shows the invoice_path_null toast and starts no screen.
        assertEquals(str(R.string.invoice_path_null), lastToast())
        assertNull(shadowOf(inv).nextStartedActivity)
        // P100001's invoice has an image, so the tap opens PhotoViewActivity with the image's URL
        // first in its list.
        waitRow(inv, R.id.done_recycle, "P100001").findViewById<View>(R.id.apply_tv).performClick()
        val photo = follow<PhotoViewActivity>(inv)
        assertTrue(photo.intent.getStringArrayListExtra(PhotoViewActivity.IMAGE_URL_LIST_KEY)!![0].endsWith("invoice-701.png"))
    }
}

// ---- helpers shared by the tests of this package

/** Clicks the My tab of [main] and waits for its fragment. */
internal fun AppTestBase.myTabOf(main: MainActivity): MainActivity {
    main.findViewById<View>(R.id.main_my_rb).performClick()
    // invoice_tv exists only once the My tab's fragment is inflated, so it serves as the sign that
    // the tab is ready.
    waitUntil { main.findViewById<View?>(R.id.invoice_tv) != null }
    return main
}

/** The month picker stand-in that is showing: turns its wheels to [year] and [month] (1–12) and confirms. */
internal fun pickMonthInPicker(year: Int, month: Int) {
    // The latest dialog's decor view is walked to find the wheels and the confirm button.
    val root = ShadowDialog.getLatestDialog().window!!.decorView
    val pickers = mutableListOf<NumberPicker>()
    var submit: View? = null
    fun walk(v: View) {
        when {
            // NumberPicker is tested before ViewGroup, so its inner children are not walked.
            // Pickers are collected in tree order, the first taken as year and the second as
            // month.
            v is NumberPicker -> pickers += v
            v is ViewGroup -> (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
            // The confirm button is the TextView whose text equals the literal in this check.
            v is TextView && v.text == "确定" -> submit = v
        }
    }
    walk(root)
    // The change listener is called directly with the old and new values, so the screen hears the
    // new month even though the picker's own value is not set.
    listOf(year, month).forEachIndexed { i, value ->
        shadowOf(pickers[i]).onValueChangeListener.onValueChange(pickers[i], pickers[i].value, value)
    }
    submit!!.performClick()
    // Idling the main looper runs the work queued by the confirm click before the caller checks
    // the screen.
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** The row of this recycler whose [id] text contains [text], all rows laid out; null if none. */
internal fun RecyclerView.rowShowing(id: Int, text: String): View? =
    allRows().firstOrNull { it.findViewById<TextView>(id)?.text?.contains(text) == true }

/** All rows of this recycler, laid out. */
internal fun RecyclerView.allRows(): List<View> {
    // Lays the list out first, then returns only the rows attached as children after that layout.
    layOut(this)
    return (0 until childCount).map { getChildAt(it) }
}
