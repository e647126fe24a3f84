/*
 * Shows a product's reviews as a row of category tags with counts above a paged list that supports
 * pull-to-refresh and load-more. The view model is asked for counts and pages, and two LiveData
 * observers turn the results into tag labels and adapter updates. Every page request is built from
 * the shared params map and pageNo: the tag listener edits params and resets pageNo, refresh
 * resets pageNo, and load-more increments it. The observer reads pageNo to decide whether to
 * replace or append records. setGoodsId must be called before initViewModel, which issues the
 * first requests with goodsId.
 */
package com.renromex.purchase.ui.goods.fragment

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.BaseFragment
import com.nordatec.view.flow.FlowTagLayout
import com.nordatec.view.flow.OnTagSelectListener
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.adapter.EvaluateAdapter
import com.renromex.purchase.ui.goods.adapter.TagAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.evaluate_fragment.*

class EvaluateFragment : BaseFragment(), OnRefreshLoadMoreListener {

    private lateinit var viewModel: EvaluateViewModel

    // Stays 0 unless setGoodsId is called.
    private var goodsId = 0

    // Extra query values sent with every getEvaluate call; only the score key is written here, by
    // the tag filter.
    private val params = mutableMapOf<String, String>()

    private var isDefault = true

    // 1-based page of the latest request; when it is 1 the observer replaces the list instead of
    // appending.
    private var pageNo = 1

    private lateinit var tagAdapter: TagAdapter
    private lateinit var adapter: EvaluateAdapter

    companion object {

        fun newInstance(): EvaluateFragment {
            return EvaluateFragment()
        }
    }

    fun setGoodsId(id: Int): EvaluateFragment {
        goodsId = id
        return this
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EvaluateViewModel::class.java)

        viewModel.getEvaluateNum(goodsId)

        viewModel.getEvaluate(params, goodsId, pageNo)
    }

    override fun layoutId(): Int {
        return R.layout.evaluate_fragment
    }

    override fun initView() {
        loading_view.showLoading()

        tagAdapter = TagAdapter(requireContext())
        tag_lay.setTagCheckedMode(1)
        tag_lay.adapter = tagAdapter

        recycler_view.layoutManager = LinearLayoutManager(requireContext())
        val decoration = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
        decoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_v_1px)!!)
        recycler_view.addItemDecoration(decoration)

        adapter = EvaluateAdapter(requireContext(), ArrayList())
        recycler_view.adapter = adapter
    }

    override fun initData() {
        // Labels are added in the same order as the indexes 0–4 that the tag listener maps, so
        // reordering them changes which filter each tag applies.
        viewModel.evaluateNum.observe(viewLifecycleOwner) { evaluateNum ->
            val list = ArrayList<String>()
            list.add("${getString(R.string.all)}(${evaluateNum.allComments})")
            list.add("${getString(R.string.tag_img_or_video)}(${evaluateNum.pictureComments})")
            list.add("${getString(R.string.tag_add)}(${evaluateNum.additionalComments})")
            list.add("${getString(R.string.tag_good)}(${evaluateNum.favorableComments})")
            list.add("${getString(R.string.tag_bad)}(${evaluateNum.badComments})")

            tagAdapter.clearAndAddAll(list)
        }

        viewModel.evaluateModel.observe(viewLifecycleOwner) {
            stopRefresh(refresh_lay)

            // A null result empties the list only on page 1, so a failed load-more keeps the
            // records already shown.
            if (it == null) {
                if (pageNo == 1) {
                    showEmpty(recycler_view, loading_view)
                }
                showSort(View.GONE)
            } else if (it.records.isNullOrEmpty()) {
                showEmpty(recycler_view, loading_view)
                showSort(View.GONE)
            } else {
                showEmpty(recycler_view, loading_view, false)
                showSort(View.VISIBLE)
                // Load-more stays on only while pages remain: for example, pageNo 2 of 3 pages
                // enables it, and 3 of 3 disables it.
                refresh_lay.setEnableLoadMore(pageNo < it.pages)
                if (pageNo == 1) {
                    adapter.update(it.records)
                } else {
                    adapter.addData(it.records)
                }
            }
        }
    }

    private fun showSort(visibility: Int) {
        default_tv.visibility = visibility
        time_tv.visibility = visibility
        line.visibility = visibility
    }

    override fun initLis() {
        back_iv.setOnClickListener {
            requireActivity().finish()
        }

        refresh_lay.setOnRefreshLoadMoreListener(this)

        tag_lay.setOnTagSelectListener(object : OnTagSelectListener {
            override fun onItemSelect(parent: FlowTagLayout, selectedList: MutableList<Int>?) {
                if (!selectedList.isNullOrEmpty()) {
                    // Only the first selected index is used. Index 0 clears the score filter, and
                    // 1–4 set the fixed score values shown.
                    when (selectedList[0]) {
                        0 -> {
                            if (params.containsKey("score")) {
                                params.remove("score")
                            }
                        }
                        1 -> {
                            params["score"] = "4"
                        }
                        2 -> {
                            params["score"] = "5"
                        }
                        3 -> {
                            params["score"] = "1"
                        }
                        4 -> {
                            params["score"] = "3"
                        }
                    }

                    // Restarting at page 1 makes the observer replace the list with the filtered
                    // results.
                    pageNo = 1
                    viewModel.getEvaluate(params, goodsId, pageNo)
                }
            }
        })

        // The sort buttons only update isDefault and the text colors; no request is sent from
        // here.
        time_tv.setOnClickListener {
            isDefault = false
            default_tv.setTextColor(resources.getColor(R.color.text_third))
            time_tv.setTextColor(resources.getColor(R.color.black))
        }
        default_tv.setOnClickListener {
            isDefault = true
            time_tv.setTextColor(resources.getColor(R.color.text_third))
            default_tv.setTextColor(resources.getColor(R.color.black))
        }
    }

    // Refresh also reloads the tag counts, then reloads the first page with the current filter.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.getEvaluateNum(goodsId)
        pageNo = 1
        viewModel.getEvaluate(params, goodsId, pageNo)
    }

    // Increments the page before requesting it, so the observer sees pageNo above 1 and appends.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        viewModel.getEvaluate(params, goodsId, pageNo)
    }
}
