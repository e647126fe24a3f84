/*
 * Shows the user's addresses in a RecyclerView and lets them delete, edit or add entries, or pick
 * one to hand back to the calling activity. Data comes from AddressListViewModel. Every change,
 * whether a confirmed delete or an OK result from AddAddressActivity, triggers a fresh request for
 * page 1, and the addressList observer redraws the adapter. isFromSelect is passed to the adapter
 * when initView builds it, so a later change reaches the click handler but not the adapter.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.common.BaseFragment
import com.common.RecycleViewOnChildClickListener
import com.renromex.database.bean.Address
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.AddAddressActivity
import com.renromex.purchase.ui.my.adapter.AddressListAdapter

import kotlinx.android.synthetic.main.address_list_fragment.*

import java.util.ArrayList

class AddressListFragment : BaseFragment() {

    private lateinit var viewModel: AddressListViewModel
    private var isFromSelect = false
    private lateinit var adapter: AddressListAdapter
    private var isAdd = false

    /**
     * Returns the fragment so it can be chained after newInstance; when true, tapping a row
     * outside its buttons returns that address to the caller.
     */
    fun setIsFromSelect(fromSelect: Boolean): AddressListFragment {
        isFromSelect = fromSelect
        return this
    }

    /**
     * Together with isFromSelect and a list holding exactly one record, this makes the list
     * observer select that record and close the page.
     */
    fun setIsAdd(add: Boolean): AddressListFragment {
        isAdd = add
        return this
    }

    companion object {
        fun newInstance() = AddressListFragment()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(AddressListViewModel::class.java)

        // Only the first page is ever requested here and after each change; the answer arrives
        // through addressList, observed in initData.
        viewModel.getAddressList(1)
    }

    override fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(requireContext())

        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_trans_v_10dp)!!)
        recycler_view.addItemDecoration(divider)

        adapter = AddressListAdapter(requireContext(), ArrayList(), isFromSelect)
        recycler_view.adapter = adapter
    }

    override fun initData() {
        viewModel.addressList.observe(viewLifecycleOwner, Observer {
            // A null value, which the view model posts on any failure, is treated like an empty
            // record list and shows the empty view.
            if (it != null && !it.records.isNullOrEmpty()) {
                showEmpty(recycler_view, loading_view, false)
                adapter.update(it.records)

                // 刚添加完地址，如果只有一条，直接选中该地址，并且关闭页面
                if (it.records.size == 1 && isAdd && isFromSelect) {
                    setResultData((it.records)[0])
                }
            } else {
                showEmpty(recycler_view, loading_view)
            }
        })

        // A false value, posted when a delete fails, leaves the list unchanged.
        viewModel.delete.observe(viewLifecycleOwner, Observer {
            if (it) {
                viewModel.getAddressList(1)
            }
        })
    }

    override fun initLis() {
        back_iv.setOnClickListener { requireActivity().finish() }

        adapter.childClickListener = object : RecycleViewOnChildClickListener<Address> {
            override fun onItemClick(view: View, item: Address, position: Int) {
                when (view.id) {
                    R.id.del_btn -> showAlert(item)
                    R.id.edit_btn -> {
                        val intent = Intent(requireContext(), AddAddressActivity::class.java)
                        intent.putExtra("address_data", item)
                        // The address goes out under the same key that setResultData uses, and the
                        // request code routes the OK result to a refresh in onActivityResult.
                        startActivityForResult(intent, 10007)
                    }
                    else -> if (isFromSelect) {
                        setResultData(item)
                    }
                }
            }
        }

        add_btn.setOnClickListener {
            startActivityForResult(Intent(requireContext(), AddAddressActivity::class.java), 10008)
        }
    }

    fun showAlert(address: Address) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage("是否删除此地址信息？")
        builder.setPositiveButton("确定") {
            dialog, _ ->
            dialog.dismiss()
            // The server identifies the address by its id, sent as a string field.
            viewModel.delete(
                mutableMapOf(
                    "id" to address.id.toString()
                )
            )
        }

        builder.create().show()
    }

    private fun setResultData(address: Address) {
        val intent = Intent()
        intent.putExtra("address_data", address)
        // The caller receives the chosen Address under address_data with RESULT_OK, and the host
        // activity finishes right away.
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10007, 10008 -> {
                    // 新增或者编辑成功，刷新地址列表
                    if (requestCode == 10007) {
                        isAdd = true
                    }
                    viewModel.getAddressList(1)
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.address_list_fragment
    }

}
