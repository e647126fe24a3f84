/*
 * Shows a dialog listing addresses to choose from, sized to the screen width and anchored to the
 * bottom. Picking a row sends the address to onItemSelectListener and closes the dialog. The
 * dialog must be created, which runs onCreate, before setAddressList is called. The adapter only
 * exists after initView, and setAddressList hands the list straight to it.
 */
package com.renromex.purchase.ui.cart

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.RecycleViewOnItemClickListener
import com.renromex.database.bean.Address
import com.renromex.purchase.R
import com.util.ScreenUtils

class ChooseAddressDialog(context: Context) : Dialog(context, R.style.DialogBottom) {
    private var addressList = mutableListOf<Address>()
    private lateinit var adapter: ChooseAddressAdapter

    var onItemSelectListener: OnItemSelectListener? = null

    fun setAddressList(addressList: MutableList<Address>) {
        this.addressList = addressList
        adapter.update(addressList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cart_choose_address)
        // initView has to run before initLis, because initLis attaches its click listener to the
        // adapter that initView creates.
        initView()
        initLis()
        setStyle()
    }


    private fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(context, R.drawable.divider_trans_v_10dp)
        // A spacer drawable is drawn between rows; the !! throws if the drawable resource cannot
        // be loaded.
        decoration.setDrawable(drawable!!)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(decoration)

        // The list starts empty, so no rows show until setAddressList supplies addresses.
        adapter = ChooseAddressAdapter(context, ArrayList())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    private fun initLis() {
        adapter.setOnItemClickListener(object : RecycleViewOnItemClickListener<Address> {
            override fun onItemClick(view: View, item: Address, position: Int) {
                // The adapter has already run updateSelect before this fires, so the address
                // passed on has isSelect set to true.
                onItemSelectListener?.selected(item)
                dismiss()
            }
        })

    }

    private fun setStyle() {
        val window = window!!
        val layoutParams = window.attributes
        // The dialog's width is set to the full screen width, and bottom gravity places it at the
        // foot of the screen.
        layoutParams.width = ScreenUtils.getScreenWidth()
        window.attributes = layoutParams
        window.setGravity(Gravity.BOTTOM)
    }

    interface OnItemSelectListener {
        fun selected(item: Address)
    }
}
