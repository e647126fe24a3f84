/*
 * Shows refund detail for one order: it opens a progress dialog, asks its view model for the
 * detail, and on each value emitted it closes the dialog and hands non-null detail to the
 * RefundDetailItemView.
 */
package com.renromex.purchase.ui.my.order.fragment

import androidx.lifecycle.ViewModelProvider

import com.common.BaseFragment
import com.nordatec.view.dialog.DialogUtil
import com.renromex.purchase.R
import com.renromex.purchase.view.RefundDetailItemView

class RefundSaleChangeDetailFragment : BaseFragment() {

    private lateinit var viewModel: RefundSaleDetailViewModel
    private var orderCode = ""

    companion object {
        fun newInstance() = RefundSaleChangeDetailFragment()
    }

    /**
     * Call before initViewModel runs, since the order code is read there to start the request.
     */
    fun setOrderCode(orderCode: String): RefundSaleChangeDetailFragment {
        this.orderCode = orderCode
        return this
    }

    override fun layoutId() = R.layout.refund_sale_change_detail_fragment

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(RefundSaleDetailViewModel::class.java)
        DialogUtil.showProgressDialog(requireContext())
        viewModel.getDetail(orderCode)
    }

    override fun initData() {
        viewModel.refundDetail.observe(viewLifecycleOwner, {
            // The dialog is closed for null values too, so an empty result does not leave it open.
            DialogUtil.dismissProgressDialog()
            if (it != null)
                requireView().findViewById<RefundDetailItemView>(R.id.detail_view).setRefundDetail(it);
        })


    }

}
