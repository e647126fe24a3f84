/*
 * Checks the credit line on the My tab and its screens: the summary, and the not-signed dialog for
 * a company without credit. It also covers the limit screen with its ring and recent transactions,
 * filtering transactions by month, and drawing and submitting a signature. openLimit logs in,
 * waits until the My tab's credit figure has loaded and only then opens the limit screen, so tests
 * that use it start from loaded data. Month filtering uses pickMonthInPicker and the row helpers
 * shared by this package.
 */
package com.renromex.purchase.ui.my

import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nordatec.view.CircleProgressBar
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.dialog.CreditNotSignDialog
import com.renromex.purchase.ui.my.order.OrderDetailActivity
import com.renromex.purchase.ui.my.repayment.RepaymentActivity
import com.util.constant.FileConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

/** The company's credit line, its transactions and the signing of its agreement. */
class CreditTest : AppTestBase() {

    /** Logs in (company 1, credit open) and opens My tab → credit limit. */
    private fun openLimit(): MyLimitActivity {
        val main = myTabOf(login())
        // Waits until the loaded credit figure shows before tapping the limit entry.
        waitUntil { text(main, R.id.credit_num_tv) == "600" }
        click(main, R.id.limit_lay)
        return follow(main)
    }

    @Test
    fun creditSummaryOnMyTabAndNotOpenDialog() {
        val main = myTabOf(login())
        waitUntil { text(main, R.id.credit_num_tv) == "600" }
        assertEquals(str(R.string.total_limit) + " 50000.00", text(main, R.id.total_tv))
        click(main, R.id.total_repayment_lay)
        // For a company with credit, the total-repayment entry starts RepaymentActivity.
        assertEquals(RepaymentActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // company 2 has no credit line: zeros, and its entries show CreditNotSignDialog
        click(main, R.id.main_home_rb)
        // The click repeats inside the wait until an alert dialog appears, since the company
        // chooser may not respond to the first tap.
        waitUntil { click(main, R.id.company_tv); ShadowAlertDialog.getLatestAlertDialog() != null }
        val chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The company is chosen by the text of its item. Picking it relaunches MainActivity, which
        // follow returns.
        chooser.clickOnItem(chooser.items.indexOfFirst { it.contains("Mingyuan") })
        val main2 = myTabOf(follow<MainActivity>(main))
        waitUntil { text(main2, R.id.total_tv) == str(R.string.total_limit) + " 0.00" }
        assertEquals("0", text(main2, R.id.credit_num_tv))
        // Without a credit line, each of the three entries shows CreditNotSignDialog and its sure
        // button closes it. The null check after the loop confirms that none of them started a
        // screen.
        for (entry in listOf(R.id.limit_lay, R.id.total_repayment_lay, R.id.overdue_repayment_lay)) {
            click(main2, entry)
            val dialog = ShadowDialog.getLatestDialog() as CreditNotSignDialog
            assertTrue(dialog.isShowing)
            dialog.findViewById<View>(R.id.sure_tv).performClick()
            assertTrue(!dialog.isShowing)
        }
        assertNull(shadowOf(main2).nextStartedActivity)
    }

    @Test
    fun creditLimitWithRingAndRecentTransactions() {
        val limit = openLimit()
        val list = limit.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { text(limit, R.id.unused_value_tv).isNotEmpty() && (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(str(R.string.total_limit) + "50000.00", text(limit, R.id.total_limit_tv))
        assertEquals(text(limit, R.id.unused_value_tv), text(limit, R.id.surplus_limit_tv))
        val bar = limit.findViewById<CircleProgressBar>(R.id.limit_bar)
        // This reads a private field of the progress bar by reflection, so the asserts depend on
        // the field names max and progress.
        fun ring(name: String) = CircleProgressBar::class.java.getDeclaredField(name).apply { isAccessible = true }.get(bar)
        assertEquals(50000, ring("max"))
        // progress equals the unused figure parsed as a float, so the ring shows what is left of
        // the 50000 limit.
        assertEquals(text(limit, R.id.unused_value_tv).toFloat(), ring("progress"))
        // The limit screen lists at most five recent rows, and more_tv leads to the full list.
        assertTrue(list.adapter!!.itemCount <= 5)
        assertEquals(View.VISIBLE, limit.findViewById<View>(R.id.more_tv).visibility)
        val row = list.rowShowing(R.id.no_tv, str(R.string.order_no))!!
        // Amounts carry a sign: a leading + or -, then digits and dots.
        assertTrue(row.findViewById<TextView>(R.id.value_tv).text.matches(Regex("[-+][0-9.]+")))
        row.performClick()
        val next = shadowOf(limit).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("order_code")!!.startsWith("P"))
    }

    @Test
    fun transactionsBetweenTwoMonths() {
        val limit = openLimit()
        click(limit, R.id.more_tv)
        val detail = follow<LimitTransactionDetailActivity>(limit)
        val list = detail.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // The default range does not include P100005.
        assertNull(list.rowShowing(R.id.no_tv, "P100005"))
        // P100005 was bought on credit 35 days ago
        val then = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -35) }
        val y = then.get(Calendar.YEAR)
        // Calendar months count from 0, so 1 is added to match the picker and the displayed text.
        val m = then.get(Calendar.MONTH) + 1
        click(detail, R.id.start_tv)
        pickMonthInPicker(y, m)
        // Waits until the reload started by the start month has finished before the end month is
        // picked.
        waitUntil { detail.findViewById<View>(R.id.loading_view).visibility == View.GONE }
        click(detail, R.id.end_tv)
        pickMonthInPicker(y, m)
        // Zero-pads the month to two digits, matching what the screen shows on both buttons.
        val month = String.format("%d-%02d", y, m)
        assertEquals(month, text(detail, R.id.start_tv))
        assertEquals(month, text(detail, R.id.end_tv))
        waitUntil {
            // Every row must begin with the picked month, so the range covers that single month
            // only.
            list.rowShowing(R.id.no_tv, "P100005") != null && list.allRows().all { it.findViewById<TextView>(R.id.time_tv).text.startsWith(month) }
        }
    }

    @Test
    fun signTheCreditAgreementByHand() {
        val limit = openLimit()
        click(limit, R.id.sign_lay)
        val sign = follow<CreditSignActivity>(limit)
        val pad = sign.findViewById<View>(R.id.sign_view)
        waitUntil { pad.width > 0 }
        val t = SystemClock.uptimeMillis()
        // A down, a move and an up at the diagonal points 20, 120 and 200 draw one stroke, all
        // with the same event time t.
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 200f).forEach { (action, at) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at, at, 0))
        }
        click(sign, R.id.submit_tv)
        assertTrue(sign.isFinishing)
        // Submitting writes the signature image into the app's external pictures directory under
        // SIGN_PATH, and a non-empty file shows it was saved.
        val file = File(sign.getExternalFilesDir(Environment.DIRECTORY_PICTURES), FileConstants.SIGN_PATH)
        assertTrue(file.path, file.length() > 0)
    }
}
