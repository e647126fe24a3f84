/*
 * Shows a paged list of refund and after-sale orders with pull-to-refresh and load-more, and lets
 * the user delete an entry, open its detail screen or file an appeal. Requests go through
 * RefundAfterSaleViewModel, and results come back on three LiveData streams observed in initData.
 * The pageNo field is shared state: onRefresh and onActivityResult reset it to 1, onLoadMore
 * advances it before asking, and the list observer reads it to choose between replacing and
 * appending. The adapter is lateinit and set in initView, so initView has to run before initData
 * or initLis touch it.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.common.BaseFragment
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.bean.Order
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.dialog.RefundAppealDialog
import com.renromex.purchase.ui.my.order.RefundSaleDetailActivity
import com.renromex.purchase.ui.my.order.adapter.RefundAfterSaleAdapter
import com.renromex.purchase.view.RefundSaleItemView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.refund_after_sale_fragment.*

class RefundAfterSaleFragment : BaseFragment(), OnRefreshLoadMoreListener {

    // Page number of the request in flight, starting at 1; the list observer reads each result as
    // that page, so it must stay in step with the last request.
    private var pageNo = 1
    private lateinit var adapter: RefundAfterSaleAdapter
    private var refundAppealDialog: RefundAppealDialog? = null
    // Order code that the shared appeal dialog submits for, replaced each time the dialog is
    // opened.
    private var appealOrderCode = ""
    lateinit var viewModel: RefundAfterSaleViewModel

    companion object {
        fun newInstance(): RefundAfterSaleFragment {
            return RefundAfterSaleFragment()
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[RefundAfterSaleViewModel::class.java]


        // The first page is requested here, before initData attaches observers; LiveData hands the
        // latest value to an observer once it becomes active.
        viewModel.getRefundList(pageNo)
    }

    override fun layoutId(): Int {
        return R.layout.refund_after_sale_fragment
    }

    override fun initView() {

        recycler_view.layoutManager = LinearLayoutManager(requireContext())

        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        divider.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_trans_v_10dp)!!)
        recycler_view.addItemDecoration(divider)

        adapter = RefundAfterSaleAdapter(requireContext(), arrayListOf())

        recycler_view.adapter = adapter
    }

    override fun initData() {

        viewModel.refundList.observe(viewLifecycleOwner) {

            // The refresh or load-more indicator is stopped before any branch, so it also stops on
            // a null result.
            stopRefresh(refresh_lay)

            // A null result on a later page leaves the loaded list as it is, and the next
            // load-more asks for that page again. Only a null first page shows the empty state.
            if (it == null) {
                if (pageNo == 1) {
                    showEmpty(recycler_view, loading_view)
                } else {
                    pageNo--
                }

                return@observe
            }


            // An empty first page shows the empty state, while an empty later page falls through
            // and appends nothing.
            if (pageNo == 1) {
                if (it.records == null || it.records!!.isEmpty()) {
                    showEmpty(recycler_view, loading_view)
                    return@observe
                }
            }

            showEmpty(recycler_view, loading_view, false)

            // With pages = 3, load-more stays on at pageNo 2 and turns off at pageNo 3.
            refresh_lay.setEnableLoadMore(it.pages > pageNo)

            if (pageNo == 1) {
                adapter.update(it.records)
            } else {
                adapter.addData(it.records)
            }
        }

        // Dismisses the progress dialog shown by delete, and on success reloads from page 1.
        viewModel.deleteRefund.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()

            if (it) {
                onRefresh(refresh_lay)
            }
        }

        // Dismisses the progress dialog shown on appeal submit, and on success reloads from page
        // 1.
        viewModel.appealRefund.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()

            if (it) {
                onRefresh(refresh_lay)
            }
        }
    }

    override fun initLis() {

        refresh_lay.setOnRefreshLoadMoreListener(this)

        adapter.itemOperationListener = object : RefundSaleItemView.ItemOperationListener {


            override fun delete(order: Order) {
                DialogUtil.showProgressDialog(requireContext())
                viewModel.deleteRefund(order.orderCode)
            }

            override fun detail(order: Order) {
                // Request code 10014 is the one onActivityResult checks.
                startActivityForResult(Intent(requireContext(), RefundSaleDetailActivity::class.java)
                        .putExtra("refund_return_type",order.applicationType)
                        .putExtra("order_code", order.orderCode), 10014)
            }

            override fun appeal(order: Order) {
                showAppealDialog(order.orderCode)
            }
        }
    }

    private fun showAppealDialog(orderCode: String) {
        // The dialog is kept and reused, so its listener reads the order it was last opened for.
        appealOrderCode = orderCode
        if (refundAppealDialog == null) {
            refundAppealDialog = RefundAppealDialog(requireContext())
            refundAppealDialog?.appealSubmitListener = object: RefundAppealDialog.AppealSubmitListener {
                override fun submit(cause: String, imgs: List<ServerImg>) {

                    val map = mutableMapOf<String, String>()
                    // Reads the field when the user submits, not when the listener was made, so it
                    // uses the latest opened order.
                    map["orderCode"] = appealOrderCode
                    map["platformAppealCause"] = cause
                    // The image list is turned into a JSON string, so the map holds only strings.
                    map["platformAppealVoucher"] = JSON.toJSONString(imgs)

                    DialogUtil.showProgressDialog(requireContext())
                    viewModel.appealRefund(map)
                }

            }
        }

        // The dialog is shown only while the activity is not finishing and the dialog is not
        // already showing.
        if (!requireActivity().isFinishing && !refundAppealDialog!!.isShowing) {
            refundAppealDialog!!.show()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        viewModel.getRefundList(pageNo)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request; the observer steps it back if that page comes
        // back null.
        viewModel.getRefundList(++pageNo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reload the first page after returning from the refund detail screen
        if (resultCode == Activity.RESULT_OK && requestCode == 10014) {
            pageNo = 1
            viewModel.getRefundList(pageNo)
        }
    }

}
