package com.renromex.purchase.ui.my.order.fragment

import androidx.lifecycle.ViewModelProvider

import com.common.BaseFragment
import com.renromex.purchase.R

/**
 * 退款物流详情
 */
class RefundLogisticsDataFragment : BaseFragment() {

    private lateinit var viewModel: RefundLogisticsDataViewModel
    private var orderCode = "";

    /**
     * Returns this so the call can chain onto newInstance(). Call it before initViewModel runs,
     * because that is where orderCode goes out with the request.
     */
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
        viewModel.logisticsData.observe(viewLifecycleOwner, {

        })
    }

}
