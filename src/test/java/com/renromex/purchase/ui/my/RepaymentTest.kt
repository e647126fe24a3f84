/*
 * These Robolectric tests cover repaying the company's credit bills and the monthly repayment
 * history. Each test first calls openRepayment, which logs in, reads the credit in use from the My
 * tab into the shared used field and opens the repayment screen. The repay helper then checks the
 * dialog's amount and remaining credit, both of which come from used. It confirms the dialog and
 * returns the bill list from the alipays intent that is started. Because that intent is consumed
 * as it is read, a test can call repay again after tapping another repay button.
 */
package com.renromex.purchase.ui.my

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.repayment.RepaymentActivity
import com.renromex.purchase.ui.my.repayment.RepaymentDetailActivity
import com.renromex.purchase.ui.my.repayment.dialog.RepaymentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.net.URLDecoder

/** Repaying the company's credit bills and the repayment history. */
class RepaymentTest : AppTestBase() {

    /** The credit used, as My tab shows it. */
    private var used = BigDecimal.ZERO

    /** Logs in, opens My tab, taps the [entry] and returns the repayment screen with its bills in. */
    /** The screen's own "repay" button (each bill row has one with the same id). */
    private fun repayAll(rep: Activity): TextView =
        (rep.findViewById<View>(R.id.order_title_tv).parent as ViewGroup).let { root ->
            (0 until root.childCount).map { root.getChildAt(it) }.first { it.id == R.id.repayment_tv } as TextView
        }

    /**
     * Reads the My tab's value for the chosen entry before tapping it. The overdue entry reads the
     * overdue figure and any other entry reads the total. The wait on the credit of "600" keeps
     * the page from being read before it has loaded.
     */
    private fun openRepayment(entry: Int): RepaymentActivity {
        val main = myTabOf(login())
        waitUntil { text(main, R.id.credit_num_tv) == "600" }
        // Must be set before any repay call, since the expected remaining credit is used minus the
        // amount repaid.
        used = BigDecimal(text(main, R.id.total_repayment_tv))
        val shown = text(main, if (entry == R.id.overdue_repayment_lay) R.id.overdue_repayment_tv else R.id.total_repayment_tv)
        click(main, entry)
        val rep = follow<RepaymentActivity>(main)
        // Waits for both the matching total and at least one bill, so row lookups never run on an
        // empty list.
        waitUntil { text(rep, R.id.value_tv) == shown && rep.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount > 0 }
        return rep
    }

    /** Confirms the repayment dialog showing [amount] and returns the bills named in the Alipay intent it leads to. */
    private fun repay(rep: Activity, amount: String, surplus: String): String {
        // Takes whatever dialog was shown last, so the caller must tap a repay button first.
        val dialog = ShadowDialog.getLatestDialog() as RepaymentDialog
        assertEquals(amount, dialog.findViewById<TextView>(R.id.value_tv).text.toString())
        assertEquals(str(R.string.repayment_surplus_str, surplus), dialog.findViewById<TextView>(R.id.surplus_tv).text.toString())
        dialog.getRepaymentBtn().performClick()
        var intent: Intent? = null
        // nextStartedActivity removes the intent as it returns it, so the intent is kept in the
        // same step that tests it for null.
        waitUntil { shadowOf(rep).nextStartedActivity.also { intent = it } != null }
        val uri = intent!!.data!!
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("alipays", uri.scheme)
        // The page parameter holds a path with its own query. A dummy scheme and host in front let
        // Uri.parse read signParams out of it.
        val sign = Uri.parse("x://y/" + uri.getQueryParameter("page")).getQueryParameter("signParams")!!
        // getQueryParameter has already decoded once; this second decode lets bill codes be
        // matched as plain text.
        return URLDecoder.decode(sign, "utf-8")
    }

    @Test
    fun repayTheOverdueBills() {
        val rep = openRepayment(R.id.overdue_repayment_lay)
        val overdue = text(rep, R.id.value_tv)
        assertEquals(str(R.string.repayment_now), repayAll(rep).text.toString())
        repayAll(rep).performClick()
        // The remaining credit is used minus the overdue sum. For example, "500.00" minus "120.00"
        // gives "380.00", and toPlainString keeps the scale.
        val sign = repay(rep, overdue, used.subtract(BigDecimal(overdue)).toPlainString())
        // Paying what is overdue covers only the overdue bill and not the open one.
        assertTrue(sign, sign.contains("CRP100005"))
        assertFalse(sign, sign.contains("CRP100003"))
    }

    @Test
    fun repayAllOrOneBill() {
        val rep = openRepayment(R.id.total_repayment_lay)
        val row = rep.findViewById<RecyclerView>(R.id.recycler_view).rowShowing(R.id.no_tv, "CRP100003")!!
        // A bill row shows its amount with a leading minus, which is stripped here to match the
        // dialog.
        val amount = row.findViewById<TextView>(R.id.value_tv).text.toString().removePrefix("-")
        // an open bill shows the date it is due
        assertTrue(row.findViewById<TextView>(R.id.date_tv).text.startsWith("Repayment date "))
        row.findViewById<View>(R.id.repayment_tv).performClick()
        val one = repay(rep, amount, used.subtract(BigDecimal(amount)).toPlainString())
        assertTrue(one, one.contains("CRP100003") && !one.contains("CRP100005"))
        // Works because the first repay call already consumed the intent for the single bill.
        repayAll(rep).performClick()
        // Paying everything must leave "0.00" and must offer the screen's own total.
        val all = repay(rep, text(rep, R.id.value_tv), "0.00")
        assertTrue(all, all.contains("CRP100003") && all.contains("CRP100005"))
    }

    @Test
    fun repayWithoutAlipayInstalledSaysSo() {
        val rep = openRepayment(R.id.total_repayment_lay)
        // With activity checking on, starting an intent that nothing resolves fails, so the
        // alipays link has no target.
        shadowOf(app).checkActivities(true)
        repayAll(rep).performClick()
        (ShadowDialog.getLatestDialog() as RepaymentDialog).getRepaymentBtn().performClick()
        waitUntil { lastToast() == str(R.string.zfb_not_installed) }
    }

    @Test
    fun repaymentHistoryByMonth() {
        val rep = openRepayment(R.id.total_repayment_lay)
        click(rep, R.id.detail_btn)
        val history = follow<RepaymentDetailActivity>(rep)
        val list = history.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.rowShowing(R.id.no_tv, "CRP100001") != null }
        // The first row of a month carries the month header, and it must contain the month shown
        // on the date button.
        val first = list.allRows()[0].findViewById<TextView>(R.id.month_tv)
        assertEquals(View.VISIBLE, first.visibility)
        assertTrue(first.text.toString(), first.text.contains(text(history, R.id.date_btn)))
        val month = text(history, R.id.date_btn)
        click(history, R.id.date_btn)
        pickMonthInPicker(2017, 3)
        // Picking a month with no records must hide the list rather than leave the old rows in
        // place.
        waitUntil { text(history, R.id.date_btn) == "2017-03" && list.visibility == View.GONE }
        // back to the first month: its header shows again
        click(history, R.id.date_btn)
        // The button reads year-dash-month, so the first four characters give the year and those
        // after the dash give the month.
        pickMonthInPicker(month.substring(0, 4).toInt(), month.substring(5).toInt())
        waitUntil { list.visibility == View.VISIBLE && list.rowShowing(R.id.no_tv, "CRP100001") != null }
        // The header must show again on the first row after the list is reloaded.
        assertEquals(View.VISIBLE, list.allRows()[0].findViewById<TextView>(R.id.month_tv).visibility)
    }
}
