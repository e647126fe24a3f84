/*
 * Shows the return logistics for one refund order: the fragment asks its view model to load the
 * record and then copies the returned fields into five text views.
 */
package com.renromex.purchase.ui.my.order.fragment

import androidx.lifecycle.ViewModelProvider

import com.common.BaseFragment
import com.renromex.purchase.R
import kotlinx.android.synthetic.main.refund_logistics_data_fragment.*

/**
 * 退款物流详情
 */
class RefundLogisticsDataFragment : BaseFragment() {

    private lateinit var viewModel: RefundLogisticsDataViewModel
    private var orderCode = "";

    // Must be called before initViewModel runs, because that method reads orderCode to start the
    // request; otherwise the empty default is sent. Returns this so it can be chained after
    // newInstance().
    fun setOrderCode(orderCode : String):RefundLogisticsDataFragment{
        this.orderCode = orderCode
        return this
    }

    companion object {
        fun newInstance() = RefundLogisticsDataFragment()
    }

    override fun layoutId() = R.layout.refund_logistics_data_fragment

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(RefundLogisticsDataViewModel::class.java)
        viewModel.getLogisticsInfo(orderCode)
    }

    override fun initData() {
        // Scoped to viewLifecycleOwner, so updates stop reaching the views once the fragment's
        // view is destroyed.
        viewModel.logisticsData.observe(viewLifecycleOwner, {
            // A failed load posts null and leaves the fields empty.
            it?.let { data ->
                logistics_code_tv.text = data.logisticsCode
                logistics_company_tv.text = data.logisticsCompany
                principal_name_tv.text = data.principalName
                principal_phone_tv.text = data.principalPhone
                logistics_address_tv.text = data.logisticsDetailAddress
            }
        })
    }

}
