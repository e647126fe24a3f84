/*
 * Shows a paged list of repayment records filtered by month. initView sets the current month,
 * attaches an empty adapter and requests page 1. initData observes the view model's two LiveData
 * values: hasMore turns load-more on or off, and each list result either replaces or extends the
 * adapter. The monthStr and pageNo fields are shared by the request paths and the list observer.
 * Picking a month resets pageNo to 1, and onLoadMore increments it.
 */
package com.renromex.purchase.ui.my.repayment.fragment

import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.common.BaseFragment
import com.nordatec.view.LoadingView
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.bean.CreditOrder
import com.renromex.purchase.R
import com.renromex.purchase.common.CalendarDialogUtil
import com.renromex.purchase.ui.my.repayment.adapter.RepaymentHistoryAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.util.DateUtil
import com.util.TimeUtils

import java.util.ArrayList
import java.util.Calendar

class RepaymentDetailFragment : BaseFragment(), OnLoadMoreListener {

    private lateinit var adapter: RepaymentHistoryAdapter

    private lateinit var viewModel: RepaymentDetailViewModel

    /**
     * Holds the month in "yyyy-MM" form and is sent with every page request.
     */
    private var monthStr = ""

    /**
     * Page numbers start at 1, and the list observer compares this value with 1 to choose between
     * replacing and appending.
     */
    private var pageNo = 1

    companion object {
        fun newInstance() = RepaymentDetailFragment()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(RepaymentDetailViewModel::class.java)
    }

    override fun initView() {
        monthStr = DateUtil.getCurrentTime("yyyy-MM")
        requireView().findViewById<TextView>(R.id.date_btn).text = monthStr

        initRecycler(requireView().findViewById<RecyclerView>(R.id.recycler_view),
            LinearLayoutManager(requireContext()), R.drawable.divider_trans_v_10dp)

        adapter = RepaymentHistoryAdapter(requireContext(), ArrayList<CreditOrder>())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // The result arrives through the list observer registered in initData, not as a return
        // value.
        viewModel.getHistoryList(pageNo, monthStr)
    }

    override fun initData() {
        viewModel.getHasMore().observe(viewLifecycleOwner, {
            // Load-more stays on only while the view model reports pages beyond the last one
            // requested.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay).setEnableLoadMore(it)
        })

        viewModel.getHistoryList().observe(viewLifecycleOwner, {
            // Closes the progress dialog from a month change and ends a load-more; every result,
            // empty or failed, also arrives here.
            DialogUtil.dismissProgressDialog()
            stopRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay))
            if (it == null || it.isEmpty()) {
                // An empty later page leaves the rows already shown; only an empty first page
                // switches to the empty state.
                if (pageNo == 1) {
                    showEmpty(requireView().findViewById<RecyclerView>(R.id.recycler_view),
                        requireView().findViewById<LoadingView>(R.id.loading_view))
                }
            } else {
                showEmpty(requireView().findViewById<RecyclerView>(R.id.recycler_view),
                    requireView().findViewById<LoadingView>(R.id.loading_view), false)
                // Page 1, from the first load or a newly picked month, replaces the adapter
                // contents; later pages are appended.
                if (pageNo == 1) {
                    adapter.update(it)
                } else {
                    adapter.addData(it)
                }
            }
        })
    }

    override fun initLis() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay).setOnLoadMoreListener(this)

        requireView().findViewById<TextView>(R.id.date_btn).setOnClickListener {
            // Calendar months are zero-based, so the 2 set on startDate means March.
            val startDate = Calendar.getInstance()
            // endDate keeps the current time and is passed as the end of the picker range.
            val endDate = Calendar.getInstance()
            val selectedDate = Calendar.getInstance()
            // earliest selectable month
            startDate.set(2017, 2, 1)
            // A non-blank button text is parsed with the same "yyyy-MM" pattern so the picker
            // opens on that month; otherwise it opens on the current date.
            if (!requireView().findViewById<TextView>(R.id.date_btn).text.isBlank()) {
                selectedDate.time = TimeUtils.string2Date(requireView().findViewById<TextView>(R.id.date_btn).text.toString(),
                    DateUtil.getSimpleDateFormat("yyyy-MM"))
            }
            CalendarDialogUtil.createMonthPickerView(requireContext(), OnTimeSelectListener { date, _ ->
                monthStr = TimeUtils.date2String(date,
                    DateUtil.getSimpleDateFormat("yyyy-MM"))
                requireView().findViewById<TextView>(R.id.date_btn).text = monthStr
                DialogUtil.showProgressDialog(requireContext())
                // Resetting pageNo before the request makes the observer replace the old month's
                // rows instead of appending to them.
                pageNo = 1
                viewModel.getHistoryList(pageNo,monthStr)
            }, startDate,endDate,selectedDate).show()
        }
    }

    override fun layoutId(): Int {
        return R.layout.repayment_detail_fragment
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The increment happens before the request, so the observer sees a page above 1 and
        // appends.
        pageNo++
        viewModel.getHistoryList(pageNo, monthStr)
    }
}
