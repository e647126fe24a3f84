/*
 * Shows the user's used or overdue credit and their credit orders, and starts repayment through an
 * alipays link. initViewModel shows a progress dialog and requests the credit detail and the order
 * list. The observers in initData fill in the amount and the list and dismiss that dialog;
 * initData needs the viewModel that initViewModel assigns. Tapping the repay button or an order
 * opens a RepaymentDialog, and its confirm button sends the order params as a JSON array to
 * viewModel.repayment. The fields isOverdue and totalBig are set by the credit-detail observer and
 * read by the click handlers.
 */
package com.renromex.purchase.ui.my.repayment.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.common.BaseFragment
import com.common.RecycleViewOnChildClickListener
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.bean.CreditOrder
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.repayment.RepaymentDetailActivity
import com.renromex.purchase.ui.my.repayment.adapter.RepaymentOrderAdapter
import com.renromex.purchase.ui.my.repayment.dialog.RepaymentDialog
import com.util.toast.ToastUtils
import java.math.BigDecimal
import java.net.URLEncoder

/**
 * 还款
 */
class RepaymentFragment : BaseFragment() {

    companion object {
        fun newInstance(): RepaymentFragment {
            return RepaymentFragment()
        }
    }

    /**
     * Starts as the caller's request for overdue mode; the credit-detail observer can later clear
     * it.
     */
    private var isOverdue = false
    private lateinit var viewModel: RepaymentViewModel
    private lateinit var adapter: RepaymentOrderAdapter

    /** 已用授信额度 */
    private lateinit var totalBig: BigDecimal

    /**
     * Returns this so it can be chained after newInstance; it must run before initView reads the
     * flag for the button label.
     */
    fun setIsOverdue(isOverdue: Boolean): RepaymentFragment {
        this.isOverdue = isOverdue
        return this
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(RepaymentViewModel::class.java)
        // The order-list observer dismisses this dialog, and the repayment observer dismisses the
        // one shown before a repayment request.
        DialogUtil.showProgressDialog(requireContext())
        viewModel.getCreditDetail()
        viewModel.getCreditOrderList()
    }

    override fun initView() {
        // The label follows the caller's flag before any credit detail arrives, so it stays the
        // same if the credit-detail observer later clears isOverdue.
        requireView().findViewById<TextView>(R.id.repayment_tv).text =
            getString(if (isOverdue) R.string.repayment_now else R.string.repayment_all)

        initRecycler(
            requireView().findViewById(R.id.recycler_view),
            LinearLayoutManager(requireContext()),
            R.drawable.divider_trans_v_10dp
        )

        adapter = RepaymentOrderAdapter(requireContext(), ArrayList())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    override fun initData() {
        viewModel.creditDetail.observe(viewLifecycleOwner) {
            totalBig = BigDecimal(it.creditUsed)
            // Overdue mode holds only when it was requested and the overdue amount is positive.
            // For example, a true flag with creditOverdue "0.00" becomes false, so value_tv shows
            // creditUsed and the repay button uses getAllParams. A non-numeric creditOverdue
            // throws NumberFormatException here.
            isOverdue = isOverdue && it.creditOverdue.toDouble() > 0.00
            requireView().findViewById<TextView>(R.id.value_tv).text =
                if (isOverdue) it.creditOverdue else it.creditUsed
        }

        viewModel.creditOrderList.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            // A null response and an empty record list are handled alike: the title is hidden and
            // the empty state is shown.
            if (it == null || it.records.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.order_title_tv).visibility = View.GONE
                showEmpty(
                    requireView().findViewById(R.id.recycler_view),
                    requireView().findViewById(R.id.loading_view)
                )
            } else {
                requireView().findViewById<TextView>(R.id.order_title_tv).visibility =
                    View.VISIBLE
                showEmpty(
                    requireView().findViewById(R.id.recycler_view),
                    requireView().findViewById(R.id.loading_view),
                    false
                )

                adapter.update(it.records)
            }
        }

        viewModel.repayment.observe(viewLifecycleOwner) {
            // A null or empty result opens nothing but still dismisses the progress dialog.
            if (!it.isNullOrEmpty()) {
                // 跳转支付宝小程序确认支付
                val appId = "ALIPAY_APP_ID"
                // The signed string is encoded here and then again at the next step, inside page,
                // because page is itself a query parameter of the outer link.
                val url = "pages/confirm/index/index?signParams=${URLEncoder.encode(it, "utf-8")}"
                // Passed as thirdPartSchema, the link used to return to this app after payment.
                val userInfo = "pay://goods:8888/PayResult"
                val url2 = String.format(
                    "alipays://platformapi/startapp?appId=%s&appClearTop=false&startMultApp=YES&thirdPartSchema=%s&page=%s",
                    appId, URLEncoder.encode(userInfo, "utf-8"),
                    URLEncoder.encode(url, "utf-8")
                )
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url2))
                // Without Alipay installed no app takes the alipays scheme.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ToastUtils.show(R.string.zfb_not_installed)
                }
            }
            DialogUtil.dismissProgressDialog()
        }
    }

    override fun initLis() {
        requireView().findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            requireActivity().finish()
        }

        requireView().findViewById<TextView>(R.id.detail_btn).setOnClickListener {
            startActivity(Intent(requireContext(), RepaymentDetailActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.repayment_tv).setOnClickListener {
            if (!::totalBig.isInitialized) return@setOnClickListener
            // The amount is whichever value value_tv shows. In non-overdue mode that is
            // creditUsed, so the surplus is totalBig minus itself, "0.00". Empty text throws
            // NumberFormatException in BigDecimal.
            val amount = requireView().findViewById<TextView>(R.id.value_tv).text.toString()
            val params = if (isOverdue) adapter.getOverdueParams() else adapter.getAllParams()
            // totalBig is set only by the creditDetail observer, so a tap before that result is
            // ignored. setScale(2) has no rounding mode and throws ArithmeticException
            // if the difference has more than two decimals. For example, 1000 minus 250.5 gives
            // "749.50".
            val surplus = totalBig.subtract(BigDecimal(amount)).setScale(2).toPlainString()
            showRepaymentDialog(params, amount, surplus)
        }

        adapter.childClickListener = object : RecycleViewOnChildClickListener<CreditOrder> {
            override fun onItemClick(view: View, item: CreditOrder, position: Int) {
                // A single order is wrapped in a list so the request body has the same JSON array
                // shape as bulk repayment. A tap before the credit detail arrives is ignored.
                if (!::totalBig.isInitialized) return
                val order = arrayOf(item.itemOrder).toMutableList()
                val amount = item.creditCount
                // For example, totalBig 1000 and creditCount "300" give "700.00".
                val surplus =totalBig.subtract(BigDecimal(item.creditCount)).setScale(2).toPlainString()
                showRepaymentDialog(order, amount, surplus)
            }
        }
    }

    private fun showRepaymentDialog(params: List<String>, amount: String, surplus: String) {
        val dialog = RepaymentDialog(requireContext(), amount, surplus)

        // The dialog is shown and wired only while the host activity isn't finishing; otherwise
        // the tap does nothing.
        if (!requireActivity().isFinishing) {
            dialog.show()
            dialog.getRepaymentBtn().setOnClickListener {
                dialog.dismiss()

                // The repayment observer dismisses this progress dialog once a result arrives.
                DialogUtil.showProgressDialog(requireContext())
                // The params go as a JSON array of strings, so one order "A1" is sent as ["A1"].
                viewModel.repayment(JSON.toJSONString(params))
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.repayment_fragment
    }
}
