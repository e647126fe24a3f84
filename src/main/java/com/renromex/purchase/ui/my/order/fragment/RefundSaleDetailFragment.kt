/*
 * Shows one after-sales refund order and handles its actions. initViewModel sends orderCode to
 * RefundSaleDetailViewModel.getDetail, and the refundDetail observer fills the page with a layout
 * chosen by type and the refund's state string, then asks GoodsDetailViewModel for the shop user.
 * Contact and call taps use the cached shopUser, or set a pending flag and fetch it so the
 * shopUser observer can finish the action. A logistics submission from the dialog posts a map, and
 * a true addLogistics result reloads the detail, so orderCode must be set before initViewModel
 * runs.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.common.BaseFragment
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.bean.ShopUser
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.fragment.GoodsDetailViewModel
import com.renromex.purchase.ui.my.dialog.AddLogisticsDialog
import com.renromex.purchase.ui.my.order.RefundLogisticsDataActivity
import com.util.PhoneUtils

import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.refund_sale_detail_fragment.*

class RefundSaleDetailFragment : BaseFragment() {

    // Pending contact request, set when the contact tap found no shopUser yet; the shopUser
    // observer opens the chat and clears it.
    private var clickContact = false
    // Pending call request, handled the same way as clickContact but dials instead of opening a
    // chat.
    private var clickCall = false
    // Cached shop user, null until goodsViewModel.shopUser emits; a null emission sets it back to
    // null, so the next tap fetches again.
    private var shopUser: ShopUser? = null
    // Copied from each refund detail; it stays 0 until the first detail arrives, so a tap before
    // then requests shop user 0.
    private var shopId = 0
    var orderCode = ""
    // Selects the layout: 2 takes the branch that only reacts to states "4" and "5", and any other
    // value takes the logistics branch; it is also sent as applicationType when logistics are
    // submitted.
    var type = 2
    lateinit var viewModel: RefundSaleDetailViewModel
    private lateinit var goodsViewModel: GoodsDetailViewModel

    override fun layoutId(): Int {
        return R.layout.refund_sale_detail_fragment
    }

    override fun initView() {

    }

    companion object {
        /**
         * Takes no arguments, so callers chain the setters, e.g.
         * newInstance().setOrderCode(code).setRefundType(1).
         */
        fun newInstance(): RefundSaleDetailFragment {
            return RefundSaleDetailFragment()
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(RefundSaleDetailViewModel::class.java)
        goodsViewModel = ViewModelProvider(this).get(GoodsDetailViewModel::class.java)
        // This progress dialog stays up until the refundDetail observer dismisses it.
        DialogUtil.showProgressDialog(requireContext())
        viewModel.getDetail(orderCode)
    }


    override fun initData() {
        viewModel.refundDetail.observe(viewLifecycleOwner, Observer {
            DialogUtil.dismissProgressDialog()
            // A null detail only dismisses the progress dialog, so the page and shopId keep their
            // previous values.
            it?.let { refund ->
                detail_view.setRefundDetail(refund)
                if (type == 2) {
                    when (refund.state) {
                        "4" -> {
                            step_lay.visibility = View.GONE
                            money_succeed_iv.visibility = View.VISIBLE
                            title_tv.text = getString(R.string.refund_succeed)
                            time_tv.text = refund.afterSalesCompletion
                        }
                        "5" -> {
                            step_lay.visibility = View.GONE
                            desc_tv.visibility = View.GONE
                            title_tv.text = getString(R.string.refund_close)
                            time_tv.text = refund.afterSalesCompletion
                            desc_title_tv.text = getString(R.string.return_money_close_desc)
                        }
                    }
                } else {
                    //补充物流数据
                    refund.logisticsCode?.let { logisticsCode ->
                        if (logisticsCode.isNotEmpty()) {
                            // Only a non-empty logisticsCode adds the right arrow and shows the
                            // code; null or "" leaves the row as the layout defines it.
                            val drawable = ContextCompat.getDrawable(
                                requireContext(),
                                R.mipmap.icon_arrow_right_black
                            )
                            logistics_title_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                drawable,
                                null
                            )
                            logistics_title_tv.text = getString(R.string.refund_goods_logistics_data)
                            logistics_tv.text = logisticsCode
                        }
                    }
                    //不同状态
                    when (refund.state) {
                        "1" -> {
                            //整个流程
                        }
                        "2" -> {
                            //没提交物流信息，设置为待处理
                            address_lay.visibility = View.VISIBLE
                            // State "2": the return address is shown, the first step is marked
                            // done and the return step is marked in progress.
                            logistics_lay.visibility = View.VISIBLE
                            dispose_iv.setImageResource(R.drawable.refund_ok_tip)
                            back_iv.setImageResource(R.drawable.refund_doing_tip)

                            desc_title_tv.text = getString(R.string.refund_back_goods_to_title)
                            desc_tv.text = getString(R.string.refund_back_goods_to_desc)
                            address_name_tv.text = refund.receiverName
                            phone_tv.text = refund.receiverPhone
                            address_tv.text = refund.receiverDetailAddress
                        }
                        "3" -> {
                            //已有物流信息
                            desc_tv.visibility = View.GONE
                            // State "3": the refund step becomes the one in progress and the
                            // refund amount row is shown.
                            amount_lay.visibility = View.VISIBLE
                            address_lay.visibility = View.VISIBLE
                            logistics_lay.visibility = View.VISIBLE

                            dispose_iv.setImageResource(R.drawable.refund_ok_tip)
                            back_iv.setImageResource(R.drawable.refund_ok_tip)
                            money_iv.setImageResource(R.drawable.refund_doing_tip)

                            address_name_tv.text = refund.receiverName
                            phone_tv.text = refund.receiverPhone
                            address_tv.text = refund.receiverDetailAddress
                            desc_title_tv.text = getString(R.string.business_return_money_desc)

                            amount_view.setValueText(refund.refundAmount)

                            val drawable = ContextCompat.getDrawable(
                                requireContext(),
                                R.mipmap.icon_arrow_right_black
                            )
                            logistics_title_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                drawable,
                                null
                            )
                            logistics_title_tv.text = getString(R.string.refund_goods_logistics_data)
                            // Runs after the logisticsCode block above, so in state "3" this
                            // order-number text replaces any logistics code set there.
                            logistics_tv.text = getString(R.string.order_no) + ":" + refund.orderCode

                        }
                        "4" -> {
                            // States "4" and "5" repeat the type 2 handling, hiding the step row
                            // and showing the completion time.
                            step_lay.visibility = View.GONE
                            money_succeed_iv.visibility = View.VISIBLE
                            title_tv.text = getString(R.string.refund_succeed)
                            time_tv.text = refund.afterSalesCompletion
                        }
                        "5" -> {
                            step_lay.visibility = View.GONE
                            desc_tv.visibility = View.GONE
                            title_tv.text = getString(R.string.refund_close)
                            time_tv.text = refund.afterSalesCompletion
                            desc_title_tv.text = getString(R.string.return_money_close_desc)
                        }
                    }
                }

                // The shop user is requested again on every detail emission; with both pending
                // flags false, the observer only refreshes the cache.
                shopId = refund.shopId
                goodsViewModel.getShopUser(shopId)

            }
        })
        // A true result reloads the detail, and the refundDetail observer redraws the page; false
        // only removes the progress dialog.
        viewModel.addLogistics.observe(viewLifecycleOwner, Observer {
            DialogUtil.dismissProgressDialog()
            if (it) {
                viewModel.getDetail(orderCode)
            }
        })

        // Finishes a contact or call tap that was waiting for the shop user, using data.phone for
        // both the chat target and the dial.
        goodsViewModel.shopUser.observe(viewLifecycleOwner, Observer {
            DialogUtil.dismissProgressDialog()
            shopUser = it
            it?.let { data ->

                if (clickContact) {
                    RouteUtils.routeToConversationActivity(
                        requireContext(),
                        Conversation.ConversationType.PRIVATE,
                        data.phone
                    )
                    // Cleared so that later shopUser emissions, such as the one after each detail
                    // reload, do not open the chat again.
                    clickContact = false
                }

                if (clickCall) {
                    PhoneUtils.dial(data.phone)
                    clickCall = false
                }
            }
        })
    }

    override fun initLis() {
        // Passes the order code under the "order_code" extra for the logistics data screen.
        logistics_lay.setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    RefundLogisticsDataActivity::class.java
                ).putExtra("order_code", orderCode)
            )
        }
        write_tv.setOnClickListener {
            showLogisticsDialog()
        }
        detail_view.setContactClickListener {
            // The first tap shows progress and fetches the shop user; later taps use the cached
            // value directly.
            if (shopUser == null) {
                DialogUtil.showProgressDialog(requireContext())
                clickContact = true
                goodsViewModel.getShopUser(shopId)
            } else {
                RouteUtils.routeToConversationActivity(
                    requireContext(),
                    Conversation.ConversationType.PRIVATE,
                    shopUser!!.phone
                )
            }
        }
        detail_view.setCallClickListener {
            // Same lazy fetch as the contact listener, with clickCall as the pending flag.
            if (shopUser == null) {
                DialogUtil.showProgressDialog(requireContext())
                clickCall = true
                goodsViewModel.getShopUser(shopId)
            } else {
                PhoneUtils.dial(shopUser!!.phone)
            }
        }
        contact_platform_btn.setOnClickListener {
            // Dials the platform number written here in code, without using shopUser.
            PhoneUtils.dial("0000-00000000")
        }
    }

    /**
     * 提交物流信息
     */
    private fun showLogisticsDialog() {
        // A new dialog is built on every write tap; its listener submits the entered logistics for
        // this orderCode.
        val dialog = AddLogisticsDialog(requireContext())
        dialog.submitListener = object : AddLogisticsDialog.LogisticsSubmitListener {
            override fun submit(
                no: String,
                company: String,
                name: String,
                phone: String,
                address: String
            ) {
                // Closed before the request, so a failed request shows only the progress dialog,
                // which the addLogistics observer dismisses.
                dialog.dismiss()
                // type goes in as its decimal string, e.g. 2 becomes "2", alongside the entered
                // tracking number, company, contact and address.
                val map = mutableMapOf(
                    "applicationType" to type.toString(),
                    "orderCode" to orderCode,
                    "logisticsCode" to no,
                    "logisticsCompany" to company,
                    "logisticsDetailAddress" to address,
                    "principalName" to name,
                    "principalPhone" to phone
                )
                DialogUtil.showProgressDialog(requireContext())
                viewModel.addLogistics(map)
            }
        }
        // Skips showing the dialog when the host activity is finishing, because a window can fail
        // to attach to an activity that is closing.
        if (!requireActivity().isFinishing)
            dialog.show()
    }

    // Sets orderCode and returns this so that calls can be chained; it has to run before
    // initViewModel reads orderCode.
    fun setOrderCode(orderCode: String): RefundSaleDetailFragment {
        this.orderCode = orderCode
        return this
    }

    // Sets the layout and applicationType value described on the type field, and returns this for
    // chaining.
    fun setRefundType(type: Int): RefundSaleDetailFragment {
        this.type = type
        return this
    }

}
