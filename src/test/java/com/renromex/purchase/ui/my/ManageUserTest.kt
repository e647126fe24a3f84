/*
 * Tests the company user-management screen opened from the My tab: paging and refresh of the user
 * list, field checks in the add dialog, adding, editing, deleting, and opening the add dialog
 * after the screen is rebuilt. Each test starts with openManage, which logs in, goes through the
 * main screen to MyManageActivity, and waits for the view model's first user list. Changes go
 * through AddUserDialog's sure button. awaitList and awaitResult then hold the test until the view
 * model's user list or operation result emits again, so the adapter is read only after the server
 * has answered. rowOf calls onLoadMore page by page, so a user added beyond the first page can
 * still be found.
 */
package com.renromex.purchase.ui.my

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.adapter.MyManageUserAdapter
import com.renromex.purchase.ui.my.dialog.AddUserDialog
import com.renromex.purchase.ui.my.fragment.MyManageFragment
import com.renromex.purchase.ui.my.fragment.MyManageViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import kotlin.random.Random

/** The company's users, from the My tab's manage entry. */
class ManageUserTest : AppTestBase() {

    @Test
    fun listsCompanyUsersPageByPage() {
        val a = openManage()
        // Adds twenty users, so that with the logged-in account the company has at least 21 and
        // needs a second page; each add waits for the list to reload.
        val added = (1..20).map { newPhone().also { p -> addUser(a, "Paged $it", p) } }
        val f = fragment(a)
        // With at least 21 users, a count of exactly 20 shows that the adapter holds a single page
        // rather than every user.
        assertEquals(20, adapter(a).itemCount)
        assertTrue(viewModel(f).getUserList().value!!.pages >= 2)
        assertEquals(PHONE, rowView(a, rowOf(a, PHONE)).findViewById<TextView>(R.id.phone_tv).text.toString())
        // Index 20 or higher is past the first page, so rowOf had to load more before it found
        // this phone.
        assertTrue(rowOf(a, added.last()) >= 20)
        // Refreshing drops the pages that rowOf loaded and returns to the first page of 20 rows.
        awaitList(f) { f.onRefresh(refresh(a)) }
        assertEquals(20, adapter(a).itemCount)
    }

    @Test
    fun addUserChecksEachFieldThenAdds() {
        val a = openManage()
        val d = openAddDialog(a)
        // Each triple is name, phone and expected toast. Each case fills valid values for the
        // fields before the one it breaks: "1234567" has only seven digits, and "12345" is below
        // the six-character password minimum.
        val checks = listOf(
            Triple("", "", R.string.please_input_real_name),
            Triple("Tester", "1234567", R.string.please_input_phone),
            Triple("Tester", newPhone(), R.string.please_input_pwe_by_rule_6_16))
        for ((name, phone, toast) in checks) {
            fill(d, name, phone, "12345")
            d.findViewById<View>(R.id.sure_tv).performClick()
            assertEquals(str(toast), lastToast())
            // A failed check leaves the dialog open, so the same dialog is reused for the next
            // case.
            assertTrue(d.isShowing)
        }
        // the server refuses a phone that already has an account in the company
        fill(d, "Tester", PHONE, PWD)
        // A refusal from the server emits an operation result and no list reload, so this waits on
        // the result data.
        awaitResult(fragment(a)) { d.findViewById<View>(R.id.sure_tv).performClick() }
        assertEquals("This phone number already has an account in your company", lastToast())
        val phone = newPhone()
        // A password of letters, digits and a symbol within 6 to 16 characters passes.
        addUser(a, "Tester", phone, "Lan!2026") // any 6 to 16 characters
        assertEquals("Tester", adapter(a).getObject(rowOf(a, phone))!!.userName)
    }

    @Test
    fun editUserPrefillsAndSaves() {
        val a = openManage()
        val phone = newPhone()
        addUser(a, "Before", phone)
        // The row's edit icon opens the same AddUserDialog, filled from that row.
        rowView(a, rowOf(a, phone)).findViewById<View>(R.id.edit_iv).performClick()
        val d = ShadowDialog.getLatestDialog() as AddUserDialog
        assertEquals("Before", d.findViewById<EditText>(R.id.name_et).text.toString())
        assertEquals(phone, d.findViewById<EditText>(R.id.phone_et).text.toString())
        // The phone stays the same, so rowOf can find the edited row after the save.
        fill(d, "After", phone, "new pass!")
        awaitList(fragment(a)) { d.findViewById<View>(R.id.sure_tv).performClick() }
        assertEquals("After", adapter(a).getObject(rowOf(a, phone))!!.userName)
    }

    @Test
    fun deleteUserAfterConfirmButNotOneself() {
        val a = openManage()
        val phone = newPhone()
        addUser(a, "Leaving", phone)
        rowView(a, rowOf(a, phone)).findViewById<View>(R.id.delete_iv).performClick()
        // The delete icon only opens an alert. The positive button deletes and reloads the list,
        // after which rowOf searches every page and returns -1.
        awaitList(fragment(a)) { confirm() }
        assertEquals(-1, rowOf(a, phone))
        rowView(a, rowOf(a, PHONE)).findViewById<View>(R.id.delete_iv).performClick()
        // Deleting one's own account is refused by the server, so only the operation result emits,
        // carrying the toast text.
        awaitResult(fragment(a)) { confirm() }
        assertEquals("You cannot delete your own account", lastToast())
    }

    @Test
    fun addAfterTheScreenIsRecreated() {
        login()
        // recreate() replaces the activity, and the add button must still open its dialog on the
        // new instance.
        val a = Robolectric.buildActivity(MyManageActivity::class.java).setup().recreate().get()
        assertTrue(openAddDialog(a).isShowing)
    }

    private fun openManage(): MyManageActivity {
        val main = login()
        click(main, R.id.main_my_rb)
        // The My tab's views may not exist right after the switch, so the click waits for
        // manage_tv first.
        waitUntil { main.findViewById<View>(R.id.manage_tv) != null }
        click(main, R.id.manage_tv)
        val a: MyManageActivity = follow(main)
        // Waiting for the first list value ensures that adapter, pages and totalSize exist before
        // any test reads them.
        waitUntil { viewModel(fragment(a)).getUserList().value != null }
        return a
    }

    /**
     * Throws NoSuchElementException if no MyManageFragment is attached.
     */
    private fun fragment(a: MyManageActivity) =
        a.supportFragmentManager.fragments.first { it is MyManageFragment } as MyManageFragment

    /**
     * Uses the fragment as the ViewModelStore owner, so this is the fragment's own model only if
     * the fragment also scopes it to itself.
     */
    private fun viewModel(f: MyManageFragment) = ViewModelProvider(f).get(MyManageViewModel::class.java)

    private fun recycler(a: MyManageActivity) = a.findViewById<RecyclerView>(R.id.recycler_view)

    private fun adapter(a: MyManageActivity) = recycler(a).adapter as MyManageUserAdapter

    private fun refresh(a: MyManageActivity) = a.findViewById<SmartRefreshLayout>(R.id.refresh_lay)

    /**
     * "137" plus Random.nextInt(10000000, 99999999), whose upper bound is exclusive, gives an
     * 11-digit number from 13710000000 to 13799999998.
     */
    private fun newPhone() = "137" + Random.nextInt(10000000, 99999999)

    private fun openAddDialog(a: MyManageActivity): AddUserDialog {
        click(a, R.id.add_btn)
        // Fails with ClassCastException if the latest dialog is not an AddUserDialog.
        return ShadowDialog.getLatestDialog() as AddUserDialog
    }

    private fun fill(d: AddUserDialog, name: String, phone: String, pwd: String) {
        d.findViewById<EditText>(R.id.name_et).setText(name)
        d.findViewById<EditText>(R.id.phone_et).setText(phone)
        d.findViewById<EditText>(R.id.pwd_et).setText(pwd)
    }

    private fun addUser(a: MyManageActivity, name: String, phone: String, pwd: String = PWD) {
        val d = openAddDialog(a)
        fill(d, name, phone, pwd)
        // Each add waits for the list to reload, so callers can look up the new phone right away.
        awaitList(fragment(a)) { d.findViewById<View>(R.id.sure_tv).performClick() }
    }

    private fun confirm() =
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** Runs [action] and waits until [data] gets a new value. */
    private fun <T> await(data: LiveData<T>, action: () -> Unit) {
        // Counts emissions. observeForever delivers an already-set value at once, so start is read
        // after registering, and that first delivery cannot end the wait.
        var n = 0
        val observer = Observer<T> { n++ }
        data.observeForever(observer)
        val start = n
        action()
        waitUntil { n > start }
        // The observer is removed once the wait ends, so later awaits on the same data count only
        // their own emissions.
        data.removeObserver(observer)
    }

    /**
     * Waits for a reload of the user list, as after a successful add, edit, delete, refresh or
     * load-more.
     */
    private fun awaitList(f: MyManageFragment, action: () -> Unit) = await(viewModel(f).getUserList(), action)

    /**
     * Waits for the operation result, as for a refused add or delete that does not reload the
     * list.
     */
    private fun awaitResult(f: MyManageFragment, action: () -> Unit) = await(viewModel(f).getUserOperationResult(), action)

    /** The row of [phone], loading further pages as the user scrolls; -1 when no page has it. */
    private fun rowOf(a: MyManageActivity, phone: String): Int {
        val f = fragment(a)
        while (true) {
            val rows = adapter(a)
            // Scans the rows loaded so far. The !! requires every position to have an object.
            val pos = (0 until rows.itemCount).firstOrNull { rows.getObject(it)!!.mobile == phone }
            if (pos != null) return pos
            // Stops once every user is loaded. For example, with a totalSize of 23 and 20 rows
            // loaded it loads more, and with all 23 loaded and no match it returns -1.
            if (rows.itemCount >= viewModel(f).getUserList().value!!.totalSize) return -1
            // Loads the next page and waits for the list to emit before scanning again.
            awaitList(f) { f.onLoadMore(refresh(a)) }
        }
    }

    private fun rowView(a: MyManageActivity, position: Int): View = row(recycler(a), position, 540, 960)
}
