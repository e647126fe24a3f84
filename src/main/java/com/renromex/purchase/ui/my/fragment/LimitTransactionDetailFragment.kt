/*
 * Shows a paged list of credit transactions for a start and end month and opens an order's detail
 * when a row is tapped. The months are read from start_tv and end_tv, passed to the view model,
 * and its results come back through one observed LiveData. pageNo is the shared state: onRefresh
 * resets it to 1 and onLoadMore raises it before each request, and the observer reads it to choose
 * between replacing and appending rows. Picking a month in either dialog writes the text view and
 * then calls onRefresh. initView calls the view model and initLis uses the adapter, so they must
 * run after initViewModel and initView respectively.
 */
package com.renromex.purchase.ui.my.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.BaseFragment
import com.common.RecycleViewOnItemClickListener
import com.renromex.database.bean.CreditTransaction
import com.renromex.purchase.R
import com.renromex.purchase.common.CalendarDialogUtil
import com.renromex.purchase.ui.my.adapter.CreditTransactionAdapter
import com.renromex.purchase.ui.my.order.OrderDetailActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.util.DateUtil
import com.util.TimeUtils
import kotlinx.android.synthetic.main.limit_transaction_detail_fragment.*
import java.util.Calendar

/**
 * 额度交易明细
 */
class LimitTransactionDetailFragment : BaseFragment(), OnRefreshLoadMoreListener {

    private lateinit var viewModel: LimitTransactionDetailViewModel
    private lateinit var adapter: CreditTransactionAdapter
    /**
     * Page most recently requested. It must be set before each request, because the observer uses
     * it to decide whether results replace or extend the list.
     */
    private var pageNo = 1

    companion object {
        fun newInstance() = LimitTransactionDetailFragment()
    }

    override fun layoutId() = R.layout.limit_transaction_detail_fragment

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(LimitTransactionDetailViewModel::class.java)
    }

    override fun initView() {
        initRecycler(recycler_view, LinearLayoutManager(requireContext()), R.drawable.divider_v_1px)
        adapter = CreditTransactionAdapter(requireContext(), mutableListOf())
        recycler_view.adapter = adapter

        // Both bounds begin at the current month, for example "2020-11" to "2020-11", and page 1
        // is requested at once.
        val currentTime = DateUtil.getCurrentTime("yyyy-MM")
        start_tv.text = currentTime
        end_tv.text = currentTime
        viewModel.getTransactionList(pageNo, currentTime, currentTime)
    }

    override fun initData() {
        //获取交易明细
        viewModel.getTransactionList().observe(viewLifecycleOwner, Observer {
            stopRefresh(refresh_lay)
            // Null means the request failed or was rejected. Only page 1 shows the empty view;
            // later pages drop the loading view over the rows already shown and step back, so the
            // next load asks for the failed page again.
            if (it == null) {
                if (pageNo == 1) {
                    showEmpty(recycler_view, loading_view)
                } else {
                    loading_view.hideView()
                    pageNo--
                }
                return@Observer
            }
            // Load more stays on only while pages remain: with pages = 3, it is on at pages 1 and
            // 2 and off at page 3.
            refresh_lay.setEnableLoadMore(pageNo < it.pages)
            // An empty later page leaves the rows already shown untouched; only page 1 switches to
            // the empty view.
            if (it.records.isNullOrEmpty()) {
                if (pageNo == 1) {
                    showEmpty(recycler_view, loading_view)
                }
            } else {
                showEmpty(recycler_view, loading_view, false)
                // Page 1 comes from a first load, a refresh or a new date range, so it replaces
                // the list; later pages are appended.
                if (pageNo == 1) {
                    adapter.update(it.records)
                } else {
                    adapter.addData(it.records)
                }
            }
        })
    }

    override fun initLis() {
        refresh_lay.setOnRefreshLoadMoreListener(this)

        // Start picker bounds run from the fixed minimum up to the chosen end month, with the
        // current start month preselected.
        start_tv.setOnClickListener {
            val start = Calendar.getInstance().also {
                it.set(2017, 2, 24) //设置最小日期：2017-03-24
            }
            val cur = Calendar.getInstance()
            val end = Calendar.getInstance().also {
                if (!start_tv.text.isNullOrBlank()) {
                    cur.time = TimeUtils.string2Date(
                        start_tv.text.toString(),
                        DateUtil.getSimpleDateFormat("yyyy-MM")
                    )
                }
                if (!end_tv.text.isNullOrBlank()) {
                    it.time = TimeUtils.string2Date(
                        end_tv.text.toString(),
                        DateUtil.getSimpleDateFormat("yyyy-MM")
                    )
                }
            }
            showDateDialog(true, start, end, cur)
        }

        // End picker bounds start at the chosen start month, or the fixed minimum if none is set,
        // with the current end month preselected.
        end_tv.setOnClickListener {
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()
            if (start_tv.text.isNullOrBlank()) {
                start.set(2017, 2, 24) //设置最小日期：2017-03-24
            } else {
                start.time = TimeUtils.string2Date(
                    start_tv.text.toString(),
                    DateUtil.getSimpleDateFormat("yyyy-MM")
                )
            }
            if (!end_tv.text.isNullOrBlank()) {
                end.time = TimeUtils.string2Date(
                    end_tv.text.toString(),
                    DateUtil.getSimpleDateFormat("yyyy-MM")
                )
            }
            // The named argument skips end, so the end picker gets no upper bound.
            showDateDialog(false, start, cur = end)
        }

        adapter.setOnItemClickListener(object : RecycleViewOnItemClickListener<CreditTransaction> {
            override fun onItemClick(view: View, item: CreditTransaction, position: Int) {
                startActivity(
                    Intent(requireContext(), OrderDetailActivity::class.java)
                        .putExtra("order_code", item.orderCode)
                )
            }

        })
    }

    /**
     * Blocks a second picker from opening on repeated taps; the dismiss listener clears it.
     */
    private var hasDateDialog = false

    private fun showDateDialog(
        fromStart: Boolean,
        start: Calendar,
        end: Calendar? = null,
        cur: Calendar? = null
    ) {
        if (hasDateDialog) {
            return
        }
        val pv = CalendarDialogUtil.createMonthPickerView(
            requireContext(),
            { date, _ ->
                val dateStr = TimeUtils.date2String(date, DateUtil.getSimpleDateFormat("yyyy-MM"))
                (if (fromStart) start_tv else end_tv).text = dateStr
                // A new month reloads from page 1 with the updated range.
                onRefresh(refresh_lay)
            }, start, end, cur
        )
        pv.setOnDismissListener {
            hasDateDialog = false
        }
        pv.show()
        hasDateDialog = true
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the observer replace the rows instead of appending to them.
        pageNo = 1
        loading_view.showLoading()
        viewModel.getTransactionList(
            pageNo,
            start_tv.text.toString(),
            end_tv.text.toString()
        )
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request; if the request fails, the observer lowers it again so the
        // same page is asked for next time.
        pageNo++
        loading_view.showLoading()
        viewModel.getTransactionList(
            pageNo,
            start_tv.text.toString(),
            end_tv.text.toString()
        )
    }


}
