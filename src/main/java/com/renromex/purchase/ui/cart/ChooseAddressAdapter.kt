/*
 * Binds addresses into single-choice rows: each row shows the region part and the remaining detail
 * on separate lines and marks the selected address with its own icon. A click moves the selection
 * to the clicked address, rebinds every row, then passes the click to itemClickListener.
 */
package com.renromex.purchase.ui.cart

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.Address
import com.renromex.purchase.R

class ChooseAddressAdapter(context: Context, list: MutableList<Address>) :
    BaseRecycleAdapter<Address>(context, list) {

    private val layoutId = R.layout.item_cart_choose_address_view

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun convertContentView(view: View, item: Address?, position: Int) {
        if (item != null) {
            // Every occurrence of the joined province, city, region and street is removed from the
            // receipt address: if they join to "AB" and the address is "AB No.5", the detail shows
            // " No.5".
            view.findViewById<TextView>(R.id.detail_tv).text = item.receiptAddress.replace(
                "" + item.province + item.city + item.region + item.street,
                ""
            )
            view.findViewById<TextView>(R.id.address_tv).text =
                item.province + item.city + item.region + item.street
            if (item.isSelect) {
                // Binding records the flagged address, so updateSelect knows which one to clear
                // even after a rebind.
                selectItem = item
                view.findViewById<ImageView>(R.id.iv)
                    .setImageResource(R.mipmap.icon_item_selected_blue)
            }else{
                view.findViewById<ImageView>(R.id.iv)
                    .setImageResource(R.mipmap.icon_location_black)
            }
            view.setOnClickListener {
                updateSelect(item)
                itemClickListener?.onItemClick(view, item, position)
            }
        }
    }

    private fun updateSelect(item: Address) {
        // Matching by id rather than by reference clears the old flag even if the list holds a
        // different object for it; clicking the already selected address skips this and just
        // rebinds.
        if (selectItem != null && selectItem!!.id != item.id) {
            list!!.forEach {
                if (it.id == selectItem!!.id) {
                    it.isSelect = false
                }
            }
        }
        item.isSelect = true
        selectItem = item
        notifyDataSetChanged()
    }

}
