/*
 * Shows the user's credit limit summary and a list of credit transactions. Two requests start
 * together, each feeding its own LiveData: creditDetail fills the text fields and the ring
 * progress bar, and transactionList fills the adapter or shows the empty view. Tapping "more"
 * opens the full transaction list, and tapping a row opens that order's detail using its
 * orderCode.
 */
package com.renromex.purchase.ui.my.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.BaseFragment
import com.common.RecycleViewOnItemClickListener
import com.nordatec.view.CircleProgressBar
import com.renromex.database.bean.CreditTransaction
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.LimitTransactionDetailActivity
import com.renromex.purchase.ui.my.adapter.CreditTransactionAdapter
import com.renromex.purchase.ui.my.order.OrderDetailActivity

class MyLimitFragment : BaseFragment() {

    companion object {
        fun newInstance() = MyLimitFragment()
    }

    /**
     * Assigned in initViewModel, which must run before initData observes it.
     */
    private lateinit var viewModel: MyLimitViewModel

    private lateinit var adapter: CreditTransactionAdapter

    override fun layoutId(): Int = R.layout.my_limit_fragment

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(MyLimitViewModel::class.java)
        // Two separate requests, one for each LiveData that initData observes.
        viewModel.getCreditDetail()
        viewModel.getTransactionList()

    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
            val divider = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
            divider.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_v_1px)!!)
            addItemDecoration(divider)
        }
        // Starts empty until transactionList delivers rows.
        adapter = CreditTransactionAdapter(requireContext(), arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    override fun initData() {
        viewModel.creditDetail.observe(viewLifecycleOwner) {
            // The remaining credit appears twice: here and in unused_value_tv below.
            requireView().findViewById<TextView>(R.id.surplus_limit_tv).text = it.creditResidue
            // The label is joined to the raw creditCount string with no formatting.
            requireView().findViewById<TextView>(R.id.total_limit_tv).text = getString(R.string.total_limit) + it.creditCount
            // The ring's maximum is the whole part of creditCount: "5000.50" gives 5000. Non-numeric
            // text throws NumberFormatException.
            requireView().findViewById<CircleProgressBar>(R.id.limit_bar).setMax(it.creditCount.toBigDecimal().toInt())
            // setScale(2) without a rounding mode only adds digits: "12.3" becomes 12.30 and then
            // 12.3f, but "12.345" throws ArithmeticException.
            requireView().findViewById<CircleProgressBar>(R.id.limit_bar).setProgress(it.creditResidue.toBigDecimal().setScale(2).toFloat())
            requireView().findViewById<TextView>(R.id.used_value_tv).text = it.creditUsed
            requireView().findViewById<TextView>(R.id.repayment_value_tv).text = it.creditOverdue
            requireView().findViewById<TextView>(R.id.unused_value_tv).text = it.creditResidue
        }

        viewModel.transactionList.observe(viewLifecycleOwner) {
            // Null and an empty list are handled alike: the "more" link is hidden and the empty
            // view is shown.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.more_tv).visibility = View.GONE
                showEmpty(
                        requireView().findViewById(R.id.recycler_view),
                        requireView().findViewById(R.id.loading_view)
                )
            } else {
                requireView().findViewById<TextView>(R.id.more_tv).visibility = View.VISIBLE
                showEmpty(
                        requireView().findViewById(R.id.recycler_view),
                        requireView().findViewById(R.id.loading_view),
                        false
                )
                // Each emission replaces the whole list, since this screen does no paging.
                adapter.update(it)
            }
        }
    }

    override fun initLis() {
        // The adapter is used further down, so initView must have run before this.
        requireView().findViewById<TextView>(R.id.more_tv).setOnClickListener {
            startActivity(Intent(requireContext(), LimitTransactionDetailActivity::class.java))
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

}
