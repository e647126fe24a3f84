/*
 * Binds each Address to an item_address_view row, filling name, phone and address text and
 * forwarding edit, delete and whole-row taps to childClickListener. The isFormSelect flag, fixed
 * when the adapter is built, picks between two layouts: a bare row with the edit and delete
 * buttons, divider and default checkbox hidden, or a full row with those controls shown.
 */
package com.renromex.purchase.ui.my.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.common.BaseRecycleAdapter
import com.renromex.database.bean.Address
import com.renromex.purchase.R

class AddressListAdapter(context: Context, list: MutableList<Address>, private val isFormSelect: Boolean = false) : BaseRecycleAdapter<Address>(context, list) {
    override fun getLayoutId(): Int = R.layout.item_address_view

    override fun convertContentView(itemView: View, item: Address?, position: Int) {
        item?.run {
            // Each of the four views gets its visibility set in both branches, so a recycled row
            // never keeps the state of the item it showed before.
            if(isFormSelect){
                itemView.findViewById<TextView>(R.id.edit_btn).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.del_btn).visibility = View.GONE
                itemView.findViewById<View>(R.id.line).visibility = View.GONE
                itemView.findViewById<CheckBox>(R.id.default_cb).visibility = View.GONE
            }else{
                itemView.findViewById<TextView>(R.id.edit_btn).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.del_btn).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
                // The default checkbox shows only when isDefault is exactly 1. Any other
                // value hides it.
                itemView.findViewById<CheckBox>(R.id.default_cb).visibility = if(isDefault == 1) View.VISIBLE else View.GONE
            }
            itemView.findViewById<TextView>(R.id.name_tv).text = receiptName
            itemView.findViewById<TextView>(R.id.phone_tv).text = receiptPhone
            itemView.findViewById<TextView>(R.id.address_tv).text = receiptAddress

            // Edit, delete and the row itself all call the same childClickListener with the same
            // item and position, so the listener tells them apart only by the view it receives.
            // The row tap does not use itemClickListener, and with no listener set the taps do
            // nothing.
            itemView.findViewById<TextView>(R.id.edit_btn).setOnClickListener {
                childClickListener?.onItemClick(it, item, position)
            }
            itemView.findViewById<TextView>(R.id.del_btn).setOnClickListener {
                childClickListener?.onItemClick(it, item, position)
            }
            itemView.setOnClickListener {
                childClickListener?.onItemClick(it, item, position)
            }
        }
    }
}
