/*
 * Shows a vertically scrolling recycler list, set up through the base fragment's initRecycler with
 * a LinearLayoutManager.
 */
package com.renromex.purchase.ui.my.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.common.BaseFragment
import com.renromex.purchase.R

import kotlinx.android.synthetic.main.evaluate_succeed_fragment.*

class EvaluateSucceedFragment : BaseFragment() {

    companion object {
        fun newInstance() = EvaluateSucceedFragment()
    }

    private lateinit var viewModel: EvaluateSucceedViewModel

    override fun layoutId(): Int {
       return R.layout.evaluate_succeed_fragment
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EvaluateSucceedViewModel::class.java)
    }

    override fun initView() {
        // LinearLayoutManager defaults to a vertical orientation, giving one row per item.
        initRecycler(recycler_view, LinearLayoutManager(requireContext()))
    }
}
