/*
 * Exercises the address book through the UI in three ways: adding an address with the form's
 * validation toasts and the region dialog, editing and deleting an address, and picking one for an
 * order. openAddresses reaches the list from the My tab. addAddress fills the form field by field
 * and pickRegion walks the region dialog level by level. returnResult hands a finished child
 * activity's result to its parent by hand, which the parent needs before it reloads. rows waits on
 * the adapter's data and then lays the RecyclerView out, so that row can fetch view holders by
 * adapter position.
 */
package com.renromex.purchase.ui.my

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.renromex.database.bean.Address
import com.renromex.database.bean.Cart
import com.renromex.database.bean.CartGoods
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.R
import com.renromex.purchase.layOut
import com.renromex.purchase.common.ChooseAddressCityDialog
import com.renromex.purchase.ui.my.adapter.AddressListAdapter
import com.renromex.purchase.ui.my.order.ConfirmOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Addresses. */
class AddressTest : AppTestBase() {

    /**
     * Waits for the My tab's address entry to exist before clicking it, then returns the activity
     * that click started.
     */
    private fun openAddresses(): AddressListActivity {
        val main = login()
        click(main, R.id.main_my_rb)
        waitUntil { main.findViewById<View>(R.id.address_tv) != null }
        click(main, R.id.address_tv)
        return follow(main)
    }

    /** Lays the rows of [recycler] out once [cond] holds for its addresses. */
    private fun rows(recycler: RecyclerView, cond: (List<Address>) -> Boolean): RecyclerView {
        val adapter = recycler.adapter as AddressListAdapter
        // The wait polls the adapter's items on each pass, so cond sees every refresh. The layOut
        // that follows makes the view holders exist for row.
        waitUntil { cond((0 until adapter.itemCount).map { adapter.getObject(it)!! }) }
        layOut(recycler)
        return recycler
    }

    private fun row(recycler: RecyclerView, match: (Address) -> Boolean): View {
        val adapter = recycler.adapter as AddressListAdapter
        // first throws when no address matches. The holder exists only if the recycler was laid
        // out after the match appeared, as rows ensures.
        val pos = (0 until adapter.itemCount).first { match(adapter.getObject(it)!!) }
        return recycler.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun returnResult(parent: Activity, child: Activity) {
        // The child must already be finishing; its result code and intent are delivered to the
        // parent as the reply to the child's own intent.
        assertTrue(child.isFinishing)
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** Picks the first entry of each level of the region dialog; returns the names picked. */
    private fun pickRegion(form: Activity): List<String> {
        click(form, R.id.choose_city_lay)
        // The last shown ChooseAddressCityDialog is the one the click just opened.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ChooseAddressCityDialog>().last()
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        val names = mutableListOf<String>()
        var shown: RecyclerView.Adapter<*>? = null
        // Each pick swaps a new adapter in for the next level, and the loop ends when picking the
        // last level closes the dialog.
        while (dialog.isShowing) {
            // The adapter is compared by identity with the last one seen, so the loop waits for
            // the next level instead of reading the one just clicked again.
            waitUntil { list.adapter != null && list.adapter !== shown && list.adapter!!.itemCount > 0 }
            shown = list.adapter
            // Laying the list out at 1080 by 4000 gives position 0 a view holder to read and
            // click.
            layOut(list, 1080, 4000)
            val item = list.findViewHolderForAdapterPosition(0)!!.itemView
            names += item.findViewById<android.widget.TextView>(R.id.item_name_tv).text.toString()
            item.performClick()
            // Idling the main looper runs the work the click queued before isShowing is checked
            // again.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        return names
    }

    private fun save(form: Activity, toast: Int) {
        click(form, R.id.save_btn)
        // Each missing field is reported only by a toast, so a save is checked by the toast text
        // of the given string resource.
        assertEquals(str(toast), lastToast())
    }

    /** Adds an address named [name] through the form and returns to [list] once it is shown. */
    private fun addAddress(list: AddressListActivity, name: String, detail: String): List<String> {
        click(list, R.id.add_btn)
        val form = follow<AddAddressActivity>(list)
        // A null address_data extra marks the form as adding rather than editing.
        assertEquals(null, form.intent.getParcelableExtra<Address>("address_data"))
        // Each save from here expects the toast for the first field still missing, in the order
        // name, phone, region, detail. Filling one field moves the toast on to the next.
        save(form, R.string.please_fill_your_name)
        type(form, R.id.name_et, name)
        save(form, R.string.please_fill_your_phone)
        type(form, R.id.phone_et, "13800000009")
        save(form, R.string.please_select_province_city_district)
        val region = pickRegion(form)
        // The form shows the picked region names one per line.
        assertEquals(region.joinToString("\n"), text(form, R.id.address_tv))
        save(form, R.string.please_fill_detailed_address)
        type(form, R.id.address_et, detail)
        click(form, R.id.save_btn)
        // Once validation passes the form finishes after saving, and its result is then handed
        // back so the list reloads.
        waitUntil { form.isFinishing }
        returnResult(list, form)
        return region
    }

    @Test
    fun listEditAndDeleteAnAddress() {
        val list = openAddresses()
        // nanoTime makes the name unique, so matching by name finds only this run's address.
        val name = "Edit me ${System.nanoTime()}"
        addAddress(list, name, "Room 1")
        val recycler = rows(list.findViewById(R.id.recycler_view)) { it.any { a -> a.receiptName == name } }
        // the seed default address shows its mark, with edit and delete
        val home = row(recycler) { it.id == 301 }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.default_cb).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.edit_btn).visibility)
        row(recycler) { it.receiptName == name }.findViewById<View>(R.id.edit_btn).performClick()
        val form = follow<AddAddressActivity>(list)
        assertEquals(name, form.intent.getParcelableExtra<Address>("address_data")!!.receiptName)
        assertEquals(name, text(form, R.id.name_et))
        assertEquals("Room 1", text(form, R.id.address_et))
        type(form, R.id.name_et, "$name edited")
        click(form, R.id.save_btn)
        waitUntil { form.isFinishing }
        returnResult(list, form)
        // Matching the end of receiptAddress checks that the edit kept the detail address "Room
        // 1".
        rows(recycler) { it.any { a -> a.receiptName == "$name edited" && a.receiptAddress.endsWith("Room 1") } }
        row(recycler) { it.receiptName == "$name edited" }.findViewById<View>(R.id.del_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the delete is confirmed, no address may start with the name, yet the list must not
        // be empty, so the other addresses survive.
        rows(recycler) { it.none { a -> a.receiptName.startsWith(name) } && it.isNotEmpty() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun addAnAddressWithTheRegionDialogAndEachFieldsToast() {
        val list = openAddresses()
        val name = "New ${System.nanoTime()}"
        val region = addAddress(list, name, "Gate 5")
        // Four levels are picked, mapped below to province, city, region and street.
        assertEquals(4, region.size)
        val recycler = rows(list.findViewById(R.id.recycler_view)) { it.any { a -> a.receiptName == name } }
        val added = (0 until recycler.adapter!!.itemCount).map { (recycler.adapter as AddressListAdapter).getObject(it)!! }.first { it.receiptName == name }
        // receiptAddress joins the region names with no separator and appends the detail. For
        // example, names A, B, C and D with "Gate 5" give "ABCDGate 5".
        assertEquals(region.joinToString("") + "Gate 5", added.receiptAddress)
        assertEquals(listOf(region[0], region[1], region[2], region[3]), listOf(added.province, added.city, added.region, added.street))
        assertEquals(0, added.isDefault)
        // the form shows an address's default switch when it is edited
        row(recycler) { it.id == 301 }.findViewById<View>(R.id.edit_btn).performClick()
        val form = follow<AddAddressActivity>(list)
        assertToolbarReadable(form)
        // Editing address 301 shows its default switch already checked.
        assertTrue(form.findViewById<Switch>(R.id.switch_view).isChecked)
        assertEquals("No. 18 Tianmushan Road, Building 2", text(form, R.id.address_et))
        assertEquals("Zhejiang\nHangzhou\nXihu District\nLingyin Street", text(form, R.id.address_tv))
    }

    @Test
    fun pickAnAddressForAnOrder() {
        login()
        // confirm-order asks for the pay screens' permissions; this user has granted them
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // These beans build the parcelable cart extra ConfirmOrderActivity reads. address_data is
        // null, yet the wait below shows the screen fills an address on its own.
        val unit = GoodsUnit(goodsId = 2, skuId = 21, buyNum = 1, salesPrice = 98f, memberPrice = 82f, stockholderPrice = 76f)
        val goods = Goods(goodsId = 2, goodsName = "Marble-look wall tile 300x600", shopId = 1, unitList = mutableListOf(unit))
        val confirm = start(ConfirmOrderActivity::class.java, Intent()
            .putParcelableArrayListExtra("cart_data_list", arrayListOf(Cart(CartGoods(1, "Eastbridge Hardware"), mutableListOf(goods))))
            .putExtra("address_data", null as Address?).putExtra("goods_is_special", false))
        waitUntil { text(confirm, R.id.name_tv) == "Li Wei" }
        click(confirm, R.id.address_lay)
        val pick = follow<AddressListActivity>(confirm)
        // The list opens in selection mode, flagged by is_from_select_address. In that mode rows
        // hide edit and delete, and a tap returns the address.
        assertTrue(pick.intent.getBooleanExtra("is_from_select_address", false))
        val recycler = rows(pick.findViewById(R.id.recycler_view)) { it.any { a -> a.id == 302 } }
        val site = row(recycler) { it.id == 302 }
        assertEquals(View.GONE, site.findViewById<View>(R.id.edit_btn).visibility)
        assertEquals(View.GONE, site.findViewById<View>(R.id.del_btn).visibility)
        site.performClick()
        // The tapped address is put in the result intent before that result is handed back to the
        // confirm screen.
        assertEquals(302, shadowOf(pick).resultIntent.getParcelableExtra<Address>("address_data")!!.id)
        returnResult(confirm, pick)
        // The confirm screen then shows the picked address's receipt name.
        assertEquals("Li Wei (site)", text(confirm, R.id.name_tv))
    }
}
