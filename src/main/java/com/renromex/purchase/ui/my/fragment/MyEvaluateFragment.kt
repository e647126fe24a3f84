/*
 * Shows the user's evaluations as a paged list with pull-to-refresh and load-more. The pageNo
 * field is state shared across the fragment: refresh sets it to 1, load-more raises it before
 * asking for the next page, and the one observer of the view model's evaluateList reads it to
 * choose between replacing rows, appending rows or showing the empty view. A progress dialog
 * opened with the first request is closed when any result or failure arrives.
 */
package com.renromex.purchase.ui.my.fragment

import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.BaseFragment
import com.nordatec.view.dialog.DialogUtil
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.adapter.MyEvaluateAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class MyEvaluateFragment : BaseFragment(), OnRefreshLoadMoreListener {

     companion object {
         fun newInstance() = MyEvaluateFragment()
     }

     /**
      * Assigned in initViewModel, and initData reads it, so initViewModel must run first.
      */
     private lateinit var viewModel: MyEvaluateViewModel

     private lateinit var adapter: MyEvaluateAdapter

     override fun layoutId(): Int = R.layout.my_evaluate_fragment

     override fun initViewModel() {
          viewModel = ViewModelProvider(this).get(MyEvaluateViewModel::class.java)
          DialogUtil.showProgressDialog(requireContext())
          // pageNo already holds its initializer value here, so the first request asks for page 1.
          viewModel.getEvaluateList(pageNo)
     }

     override fun initView() {
          requireView().findViewById<RecyclerView>(R.id.wait_recycler).apply {
               layoutManager = GridLayoutManager(requireContext(), 5)
               val divider = DividerItemDecoration(requireContext(), LinearLayoutManager.HORIZONTAL)
               divider.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_trans_h_10dp)!!)
               addItemDecoration(divider)
          }
          requireView().findViewById<RecyclerView>(R.id.evaluate_recycler).apply {
               initRecycler(this, LinearLayoutManager(requireContext()), R.drawable.divider_trans_v_10dp)
          }
          // Starts with no rows; the evaluateList observer fills it.
          adapter = MyEvaluateAdapter(requireContext(), arrayListOf())
          requireView().findViewById<RecyclerView>(R.id.evaluate_recycler).adapter = adapter
     }

     override fun initData() {
          viewModel.evaluateList.observe(viewLifecycleOwner) { beanModel ->
               DialogUtil.dismissProgressDialog()
               // Runs before the branch so the refresh state ends on both success and failure.
               stopRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay))
               beanModel?.let {
                    // Load-more stays on only while more pages remain: with pages = 3, pageNo 2
                    // keeps it on and pageNo 3 turns it off.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay).setEnableLoadMore(it.pages > pageNo)
                    // Only an empty first page shows the empty view; an empty later page keeps the
                    // rows already loaded.
                    if (it.records.isNullOrEmpty() && pageNo == 1) {
                         showEmpty(
                                 requireView().findViewById(R.id.evaluate_recycler),
                                 requireView().findViewById(R.id.loading_view)
                         )
                    } else {
                         showEmpty(
                                 requireView().findViewById(R.id.evaluate_recycler),
                                 requireView().findViewById(R.id.loading_view),
                                 false
                         )
                         // Page 1 comes from a refresh or the first load and replaces every row,
                         // while later pages append.
                         if (pageNo == 1) adapter.update(it.records) else adapter.addData(it.records)
                    }
               } ?: run {
                    // A failed later page steps back, so the next load asks for it again.
                    if (pageNo == 1) {
                         // With nothing loaded yet, a failed first page leaves the empty view
                         // showing.
                         showEmpty(
                                 requireView().findViewById(R.id.evaluate_recycler),
                                 requireView().findViewById(R.id.loading_view)
                         )
                    } else {
                         pageNo--
                    }
               }
          }
     }

     override fun initLis() {
          requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay).setOnRefreshLoadMoreListener(this)

          requireView().findViewById<RadioGroup>(R.id.type_rg).setOnCheckedChangeListener { _, _ -> }
     }

     /**
      * The observer reads this when a result arrives, so it must still equal the page that was
      * requested.
      */
     private var pageNo: Int = 1

     override fun onRefresh(refreshLayout: RefreshLayout) {
          // Resetting before the request makes the observer treat the result as a full
          // replacement.
          pageNo = 1
          viewModel.getEvaluateList(pageNo)
     }

     override fun onLoadMore(refreshLayout: RefreshLayout) {
          // Pre-increment keeps the new value, so from pageNo 2 this requests page 3 and stores 3.
          viewModel.getEvaluateList(++pageNo)
     }

}
