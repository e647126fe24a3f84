/*
 * Builds the home screen: an advert banner, a horizontal row of goods partitions, a two-column
 * paged grid of recommended goods and a company switcher in the header. initViewModel starts the
 * first requests behind a progress dialog, initView sets up the lists, initData turns each
 * LiveData result into view changes, and initLis wires search, refresh, paging and clicks. The
 * shared params map and pageNo feed every goods request, and the goods observer reads pageNo to
 * choose between replacing and appending. A company switch runs from the chooser dialog to
 * changeCompany, then saves the token, reloads the user and restarts MainActivity.
 */
package com.renromex.purchase.ui.home

import android.app.AlertDialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.common.BaseFragment
import com.common.RecycleViewOnItemClickListener
import com.nordatec.view.ExpandStaggeredManager
import com.nordatec.view.StaggeredDividerItemDecoration
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Advert
import com.renromex.database.bean.Company
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsPartition
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.common.CompanyViewModel
import com.renromex.purchase.common.UserViewModel
import com.renromex.purchase.ui.TestActivity
import com.renromex.purchase.ui.goods.GoodsDetailActivity
import com.renromex.purchase.ui.goods.GoodsListActivity
import com.renromex.purchase.ui.goods.adapter.GoodsListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.util.ColorUtils
import com.util.KeyboardUtils
import com.util.SPUtils
import com.util.ScreenUtils
import com.util.constant.SpKeys
import com.youth.banner.Banner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements the refresh layout's listener itself, so pull-to-refresh and load-more land in
 * onRefresh and onLoadMore below.
 */
class HomeFragment : BaseFragment(), OnRefreshLoadMoreListener {

    companion object {
        fun newInstance() = HomeFragment()
    }

    private lateinit var homeViewModel: HomeViewModel
    private lateinit var companyViewModel: CompanyViewModel
    private lateinit var partitionAdapter: HomeGoodsPartitionAdapter
    private lateinit var adapter: GoodsListAdapter

    /**
     * Sent with every goods request. It starts with the recommended filter, and search adds or
     * removes "keyword", so refresh and load-more keep the current search.
     */
    private val params = mutableMapOf("recommended" to "1")
    /**
     * One-based number of the goods page most recently requested.
     */
    private var pageNo = 1
    /**
     * Kept in the same order as companyNameList, so a dialog position indexes straight into this
     * list.
     */
    private var companyList = listOf<Company>()
    private var companyNameList = listOf<String>()
    /**
     * Company picked in the chooser, held so the changeCompany observer can save its name.
     */
    private var company: Company? = null

    override fun layoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initViewModel() {
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        companyViewModel = ViewModelProvider(this).get(CompanyViewModel::class.java)

        // Only the goods observer and the company-switch paths dismiss this dialog, so the first
        // goods result ends the loading state.
        DialogUtil.showProgressDialog(requireContext())

        homeViewModel.getPartition()
        homeViewModel.getGoodsList(params, pageNo)
        homeViewModel.getAdvert()
        // With no stored phone, the company list is requested with an empty string.
        val phone = SPUtils.getInstance().getString(SpKeys.PHONE) ?: ""
        companyViewModel.getCompanyList(phone)
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.item_lay).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        partitionAdapter = HomeGoodsPartitionAdapter(requireContext(), mutableListOf())
        requireView().findViewById<RecyclerView>(R.id.item_lay).adapter = partitionAdapter

        // Two vertical columns.
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).layoutManager = ExpandStaggeredManager(2, StaggeredGridLayoutManager.VERTICAL)
        val decoration = StaggeredDividerItemDecoration(requireContext(), 10)
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).addItemDecoration(decoration)
        adapter = GoodsListAdapter(requireContext(), mutableListOf(), true)
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).adapter = adapter

        // Load-more starts off, and the goods observer turns it on only while more pages remain.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay).setEnableLoadMore(false)
        // Shows the stored company name right away; the company list observer overwrites it once
        // the list arrives.
        requireView().findViewById<TextView>(R.id.company_tv).text = SPUtils.getInstance().getString(SpKeys.DEFAULT_COMPANY_NAME)
    }

    override fun initData() {
        launch(Dispatchers.IO) {
            // Reads the first stored user on the IO dispatcher so the goods adapter knows the
            // user's company type.
            val user = AppDatabase.instance().userDao().getAll()[0]
            adapter.setUserType(user.companyTypeId)
        }
        homeViewModel.advertList.observe(viewLifecycleOwner, {
            // An empty or null advert list leaves the banner untouched.
            if (!it.isNullOrEmpty()) {
                requireView().findViewById<Banner<Advert, HomeBannerAdapter>>(R.id.banner_view).run {
                    this.setAdapter(HomeBannerAdapter(it))
                            .setBannerGalleryEffect(15, 15)
                            .setOnBannerListener { data, position ->
                            }
                }
            }
        })
        homeViewModel.goodsPartitionList.observe(viewLifecycleOwner, {
            // The partition row takes no space when there are no partitions.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.item_lay).visibility = View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.item_lay).visibility = View.VISIBLE
                partitionAdapter.update(it)
            }
        })
        homeViewModel.goodsList.observe(viewLifecycleOwner, {
            DialogUtil.dismissProgressDialog()
            stopRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay))
            // A null result shows the empty view only for page 1. A failed later page keeps the
            // items already shown, and the next load-more asks for that page again.
            if (it == null) {
                if (pageNo == 1) {
                    showEmpty(requireView().findViewById(R.id.recommend_recycler), requireView().findViewById(R.id.loading_view))
                } else {
                    pageNo -= 1
                }
                return@observe
            }
            showEmpty(requireView().findViewById(R.id.recommend_recycler), requireView().findViewById(R.id.loading_view), false)
            // Example: with pages = 3, load-more stays on after page 2 arrives and turns off once
            // page 3 arrives.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay).setEnableLoadMore(it.pages > pageNo)

            // Page 1 comes from the first load, a refresh or a search and replaces the grid; later
            // pages append.
            if (pageNo == 1) {
                adapter.update(it.records)
            } else {
                adapter.addData(it.records)
            }
        })
        companyViewModel.companyList.observe(viewLifecycleOwner, { companyList ->
            if (!companyList.isNullOrEmpty()) {
                this.companyList = companyList
                var company: Company? = null
                // Matches the stored default company id; if several match, the last one wins.
                for (c in companyList) {
                    val id = SPUtils.getInstance().getInt(SpKeys.DEFAULT_COMPANY_ID)
                    if (id == c.companyId) {
                        company = c
                    }
                }
                // With no match, the first company's name is shown but not saved as the default.
                if (company == null) {
                    requireView().findViewById<TextView>(R.id.company_tv).text = companyList[0].companyName
                } else {
                    requireView().findViewById<TextView>(R.id.company_tv).text = company.companyName
                }

                this.companyNameList = companyList.map { it.companyName }.toMutableList()
                // The down arrow appears only when there is a choice to make, matching the size
                // check in the click listener.
                if (companyList.size > 1) {
                    val drawable = ContextCompat.getDrawable(requireContext(), R.mipmap.icon_arrow_down_gray)!!
                    drawable.setTint(ColorUtils.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.company_tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                }
            }

        })
        companyViewModel.changeCompany.observe(viewLifecycleOwner, {
            // A non-empty value is the new token. An empty or null one ends the attempt, leaving
            // the old token and the header as they were.
            if (!it.isNullOrEmpty()) {
                SPUtils.getInstance().put(SpKeys.TOKEN, it)
                SPUtils.getInstance().put(SpKeys.DEFAULT_COMPANY_NAME, company?.companyName)
                requireView().findViewById<TextView>(R.id.company_tv).text = SPUtils.getInstance().getString(SpKeys.DEFAULT_COMPANY_NAME)

                // ViewModelProvider(this) returns the same UserViewModel the getUserResult
                // observer below watches, so this reload is answered there.
                val viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
                viewModel.getUser()
            } else {
                DialogUtil.dismissProgressDialog()
            }
        })
        // Observed once, so each user reload after a switch is answered once, by its own result.
        ViewModelProvider(this).get(UserViewModel::class.java).getUserResult.observe(viewLifecycleOwner, {
            DialogUtil.dismissProgressDialog()
            // A failed user reload after a switch clears the stored token.
            if (!it) {
                SPUtils.getInstance().put(SpKeys.TOKEN, "")
            } else {
                // A successful switch starts MainActivity, which is singleTask: it gets the start
                // without a tab and recreates itself, so it loads with the new token.
                startActivity(Intent(requireContext(), MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        })
    }

    override fun initLis() {
        partitionAdapter.setOnItemClickListener(object : RecycleViewOnItemClickListener<GoodsPartition> {
            override fun onItemClick(view: View, item: GoodsPartition, position: Int) {
                startActivity(Intent(requireContext(), GoodsListActivity::class.java).putExtra("Goods_Partition_id", item.partitionId))
            }
        })
        // Only the search action is handled, but every editor action is reported as consumed.
        requireView().findViewById<EditText>(R.id.search_et).setOnEditorActionListener { textView, action, keyEvent ->
            when (action) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    val content = requireView().findViewById<EditText>(R.id.search_et).text.toString().trim()
                    // One fixed search text opens TestActivity instead of searching.
                    if ("&#369" == content) {
                        startActivity(Intent(requireContext(), TestActivity::class.java))
                    } else {
                        // An empty search drops the keyword and returns to the plain recommended
                        // list.
                        if (content.isEmpty()) {
                            if (params.containsKey("keyword")) {
                                params.remove("keyword")
                            }
                        } else {
                            params["keyword"] = content
                        }
                        // The search resets to page 1, so its results replace the grid.
                        pageNo = 1
                        homeViewModel.getGoodsList(params, pageNo)
                    }
                    // The keyboard is hidden in both branches.
                    KeyboardUtils.hideSoftInput(requireActivity())
                }
            }
            return@setOnEditorActionListener true
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay).setOnRefreshLoadMoreListener(this)
        requireView().findViewById<TextView>(R.id.company_tv).setOnClickListener {
            // The chooser opens only when more than one company is loaded.
            if (companyList.size > 1) {
                showChooseCompanyDialog()
            }
        }

        adapter.setOnItemClickListener(object : RecycleViewOnItemClickListener<Goods> {
            override fun onItemClick(view: View, item: Goods, position: Int) {
                startActivity(Intent(requireContext(), GoodsDetailActivity::class.java).putExtra("goods_id", item.goodsId))
            }

        })
    }

    /**
     * Offers the company names as a list. Picking one shows progress, asks for a token for that
     * company and records it in company for the changeCompany observer.
     */
    private fun showChooseCompanyDialog() {
        val actionDialog = AlertDialog.Builder(requireContext())
                .setTitle(R.string.change_company)
                .setItems(companyNameList.toTypedArray()) { _, position ->
                    val item = companyList[position]
                    DialogUtil.showProgressDialog(requireContext())
                    companyViewModel.changeCompany(item.generalUserId, item.mobile)
                    company = item
                }.create()

        // The dialog is skipped while the activity is finishing. Its window is stretched to screen
        // width and pinned to the bottom after show().
        if (!requireActivity().isFinishing) {
            actionDialog.show()
            val window: Window = actionDialog.window!!
            val layoutParams = window.attributes
            layoutParams.width = ScreenUtils.getScreenWidth()
            window.attributes = layoutParams
            window.setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * A refresh reloads partitions and page 1 of goods; adverts and the company list are not
     * requested again.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        homeViewModel.getPartition()
        homeViewModel.getGoodsList(params, pageNo)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number advances before the request; the goods observer steps it back when that
        // page fails.
        pageNo += 1
        homeViewModel.getGoodsList(params, pageNo)
    }
}
