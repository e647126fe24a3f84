/*
 * Shows one partition's goods as a two-column staggered grid or a single-column list, plus a
 * separate shop list, with search, sort and filter tabs, pull-to-refresh and load-more. Requests
 * go through GoodsListViewModel, and the results come back through three LiveData observers that
 * update the adapters, the empty view and the load-more switch. The shared params map holds the
 * sort, keyword and filter-dialog entries sent with every goods request, and pageNo and shopPageNo
 * count pages for each list. curType picks the active tab, and value 3 sends refresh, load-more
 * and search to the shop list instead of the goods list.
 */
package com.renromex.purchase.ui.goods.fragment

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.common.BaseFragment
import com.common.RecycleViewOnChildClickListener
import com.common.RecycleViewOnItemClickListener
import com.nordatec.view.ExpandStaggeredManager
import com.nordatec.view.LoadingView
import com.nordatec.view.StaggeredDividerItemDecoration
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsFilterBean
import com.renromex.database.bean.GoodsItem
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.GoodsDetailActivity
import com.renromex.purchase.ui.goods.ShopGoodsListActivity
import com.renromex.purchase.ui.goods.adapter.GoodsListAdapter
import com.renromex.purchase.ui.goods.adapter.ShopAdapter
import com.renromex.purchase.ui.goods.dialog.GoodsFilterDialog
import com.renromex.purchase.ui.my.OrderActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.util.SPUtils
import com.util.constant.SpKeys

/**
 * 类描述：商品列表
 */
class GoodsListFragment : BaseFragment(), OnRefreshLoadMoreListener {

    /**
     * Replaced with a new instance on every grid/list toggle, so listeners and user type must be
     * applied again after each swap.
     */
    private lateinit var adapter: GoodsListAdapter
    private lateinit var shopAdapter: ShopAdapter
    private lateinit var viewModel: GoodsListViewModel
    /**
     * Goods loaded so far across pages. It is replaced on page 1 and appended to on later pages.
     */
    private var datas: MutableList<Goods> = mutableListOf()
    /**
     * Query sent with each getGoodsList call. "sort" is the tab index plus one, "keyword" is the
     * search text, and the filter dialog's entries are merged in on every refresh and load-more.
     */
    private val params = mutableMapOf<String, String>()
    /**
     * 1-based goods page. It is raised before a load-more request and lowered again if that page
     * comes back null.
     */
    private var pageNo = 1
    private var isGrid = true
    /**
     * Passed to every goods request. It must be set through setPartitionId before initViewModel
     * runs, or the first request uses 0.
     */
    private var partitionId: Int = 0
    /**
     * Built once on first use and then reused, so the selections inside it carry over between
     * openings.
     */
    private var filterDialog: GoodsFilterDialog? = null
    /**
     * Filter options from the view model. It stays null until the first non-null response.
     */
    private var filterBean: GoodsFilterBean? = null
    /**
     * Set when the filter tab is pressed before the options have arrived, so that the filterBean
     * observer opens the dialog once they do. Nothing in this class sets it back to false.
     */
    private var isFormFilterDialog = false
    /**
     * 0 recommend, 1 sales, 2 price, 3 shop, 4 filter, matching the cases in changeTypeStatus.
     */
    private var curType = 0
    private var shopPageNo = 1

    companion object {
        /**
         * 获取一个GoodsListFragment实例
         */
        fun newInstance(): GoodsListFragment {
            // Holds no arguments. Callers chain setPartitionId, for example
            // newInstance().setPartitionId(5).
            return GoodsListFragment()
        }
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setPartitionId(partitionId: Int): GoodsListFragment {
        this.partitionId = partitionId
        return this
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(GoodsListViewModel::class.java)
        // "1" matches the default recommend tab, since changeTypeStatus sends type + 1 and
        // recommend is type 0.
        params["sort"] = "1"
        // 默认加载商品首页公共数据
        viewModel.getGoodsList(params, pageNo, partitionId)
        // 默认加载店铺列表数据
        viewModel.getRecommendShop(null, shopPageNo)
        // Goods page 1, shop page 1 with no keyword, and the filter options are all requested at
        // once. Each one answers through its own observer set up in initData.
        viewModel.getGoodsFilter()
    }

    override fun initView() {
        // Closed by the goodsList or filterBean observer, whichever delivers first.
        DialogUtil.showProgressDialog(requireContext(), "")
        // 商品
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .layoutManager = StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL)
        // The only decoration on this list. The grid/list toggle depends on it sitting at index 0.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            StaggeredDividerItemDecoration(
                requireContext(),
                10
            )
        )
        // Starts over the empty datas list. The first page goes in through update.
        adapter = GoodsListAdapter(requireContext(), datas, isGrid)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // 店铺
        requireView().findViewById<RecyclerView>(R.id.shop_recycler).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.shop_recycler).addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply
            {
                setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_trans_v_10dp)!!)
            }
        )
        // Keeps its own list, which the shopList observer replaces or appends to.
        shopAdapter = ShopAdapter(requireContext(), mutableListOf())
        requireView().findViewById<RecyclerView>(R.id.shop_recycler).adapter = shopAdapter
        // 初始不允许加载更多，数据返回后再根据页数开启
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay).setEnableLoadMore(false)
    }

    override fun initData() {
        // Reads the companyTypeId of the first stored user off the main thread. The grid/list
        // toggle takes the user type from SPUtils instead.
        launch(Dispatchers.IO){
            adapter.setUserType(AppDatabase.instance().userDao().getAll()[0].companyTypeId)
        }
        // 商品列表数据监听
        viewModel.goodsList.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            // Ends the refresh or load-more animation whatever the outcome.
            stopRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay))
            if (it == null) {
                // A failed page after the first leaves the loaded items as they are and stops the
                // spinner; the next load-more asks for that page again.
                if (pageNo == 1) {
                    showEmpty(
                        requireView().findViewById<RecyclerView>(R.id.recycler_view),
                        requireView().findViewById<LoadingView>(R.id.loading_view)
                    )
                } else {
                    pageNo -= 1
                }
                return@observe
            }
            // An empty later page falls through. Its empty records are appended, and load-more
            // follows it.pages.
            if (it.records.isNullOrEmpty() && pageNo == 1) {
                showEmpty(
                    requireView().findViewById<RecyclerView>(R.id.recycler_view),
                    requireView().findViewById<LoadingView>(R.id.loading_view)
                )
                return@observe
            }
            showEmpty(
                requireView().findViewById<RecyclerView>(R.id.recycler_view),
                requireView().findViewById<LoadingView>(R.id.loading_view),
                false
            )
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay)
                .setEnableLoadMore(it.pages > pageNo)
            if (pageNo == 1) {
                // datas takes the response list itself, so later pages are appended to that same
                // list; the grid/list toggle rebuilds the adapter from it. The adapter holds a copy,
                // which addData appends to, so each page is added to either list once.
                datas = it.records
                adapter.update(datas.toMutableList())
            } else {
                datas.addAll(it.records)
                adapter.addData(it.records)
            }
        }
        // 商品过滤条件数据监听
        viewModel.filterBean.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            if (it == null) {
                return@observe
            }
            filterBean = it
            if (isFormFilterDialog)
                showFilterDialog()
        }
        // 店铺列表数据监听
        viewModel.shopList.observe(viewLifecycleOwner) {
            stopRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay))
            if (it == null) {
                // Treated the same way as the goods failure path: page 1 shows the empty view, and
                // a later page steps the counter back.
                if (curType == 3 && shopPageNo == 1) {
                    showEmpty(
                        requireView().findViewById<RecyclerView>(R.id.shop_recycler),
                        requireView().findViewById<LoadingView>(R.id.loading_view)
                    )
                }
                // A failed later page is asked for again at the next load-more.
                if (shopPageNo > 1) shopPageNo -= 1
                return@observe
            }
            if (it.records.isNullOrEmpty() && shopPageNo == 1) {
                if (curType == 3) {
                    showEmpty(
                        requireView().findViewById<RecyclerView>(R.id.shop_recycler),
                        requireView().findViewById<LoadingView>(R.id.loading_view)
                    )
                }
                return@observe
            }
            // Load-more follows the shop pages only while the shop tab is showing. Otherwise it
            // keeps following the goods list.
            if (curType == 3) {
                showEmpty(
                    requireView().findViewById<RecyclerView>(R.id.shop_recycler),
                    requireView().findViewById<LoadingView>(R.id.loading_view),
                    false
                )
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay)
                    .setEnableLoadMore(it.pages > shopPageNo)
            }
            if (shopPageNo == 1) {
                shopAdapter.update(it.records)
            } else {
                shopAdapter.addData(it.records)
            }
        }
    }

    override fun initLis() {
        requireView().findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            requireActivity().finish()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay).setOnRefreshLoadMoreListener(this)
        // Reacts only to the IME search action, but returns true for every editor action.
        requireView().findViewById<EditText>(R.id.search_et).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = requireView().findViewById<EditText>(R.id.search_et).text.toString()
                val key = text.trim()
                // The trimmed text goes straight to the shop request and can be an empty string,
                // whereas onRefresh passes null when the field is blank.
                if (curType == 3) {
                    shopPageNo = 1
                    viewModel.getRecommendShop(key, shopPageNo)
                } else {
                    // The keyword stays in params, so sort changes, filter changes and load-more
                    // all keep searching with it until it is cleared.
                    if (key.isBlank()) {
                        // 清空查询关键字时的处理
                        if (params.containsKey("keyword")) {
                            params.remove("keyword")
                        }
                    } else {
                        params["keyword"] = key
                    }
                    onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay))
                }
            }
            true
        }
        setAdapterLis()
        // The adapter takes the layout mode in its constructor, so each toggle swaps the layout
        // manager and decoration, then builds a new adapter over a copy of datas.
        requireView().findViewById<ImageView>(R.id.list_iv).setOnClickListener {
            isGrid = !isGrid
            if (isGrid) {
                // Grid mode after a toggle uses ExpandStaggeredManager, while the first layout in
                // initView uses StaggeredGridLayoutManager.
                requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = ExpandStaggeredManager(2, OrientationHelper.VERTICAL)
                val decoration = StaggeredDividerItemDecoration(requireContext(), 10)
                // Removes the single decoration added earlier, so exactly one stays attached after
                // each toggle.
                requireView().findViewById<RecyclerView>(R.id.recycler_view).removeItemDecorationAt(0)
                requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(decoration)
                requireView().findViewById<ImageView>(R.id.list_iv).setImageResource(R.mipmap.icon_goods_grid)
            } else {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())
                val decoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                    setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_trans_v_10dp)!!)
                }
                requireView().findViewById<RecyclerView>(R.id.recycler_view).removeItemDecorationAt(0)
                requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(decoration)
                requireView().findViewById<ImageView>(R.id.list_iv).setImageResource(R.mipmap.icon_goods_list)
            }
            adapter = GoodsListAdapter(requireContext(), datas.toMutableList(), isGrid)
            // Uses the stored USER_TYPE with a default of 1, not the database value that initData
            // reads.
            adapter.setUserType(SPUtils.getInstance().getInt(SpKeys.USER_TYPE, 1))
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            // The new adapter starts without the user type and click listeners, so both are set again.
            setAdapterLis()
        }
        // Each tab first shows or hides the shop list, then changes curType, which refreshes the
        // goods list for every tab except shop.
        requireView().findViewById<RadioButton>(R.id.recommend_rb).setOnClickListener {
            showShopRecycler(false)
            changeTypeStatus(0)
        }
        requireView().findViewById<RadioButton>(R.id.sales_rb).setOnClickListener {
            showShopRecycler(false)
            changeTypeStatus(1)
        }
        requireView().findViewById<RadioButton>(R.id.price_rb).setOnClickListener {
            showShopRecycler(false)
            changeTypeStatus(2)
        }
        requireView().findViewById<RadioButton>(R.id.shop_rb).setOnClickListener {
            showShopRecycler(true)
            changeTypeStatus(3)
        }
        requireView().findViewById<RadioButton>(R.id.filter_rb).setOnClickListener {
            showShopRecycler(false)
            changeTypeStatus(4)
            // Opens the dialog even when the filter tab was already selected, because
            // changeTypeStatus returns early without affecting this call.
            showFilterDialog()
        }
    }

    /**
     * Returns early when the list is already in the requested state. The grid/list toggle is
     * hidden along with the goods list because it only affects that list.
     */
    private fun showShopRecycler(show: Boolean) {
        if (show) {
            if (requireView().findViewById<RecyclerView>(R.id.shop_recycler).visibility != View.GONE) {
                return
            }
            requireView().findViewById<ImageView>(R.id.list_iv).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.shop_recycler).visibility = View.VISIBLE
        } else {
            if (requireView().findViewById<RecyclerView>(R.id.shop_recycler).visibility != View.VISIBLE) {
                return
            }
            requireView().findViewById<RecyclerView>(R.id.shop_recycler).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.list_iv).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        }
    }

    /**
     * Called from initLis and again after every grid/list toggle. The shop listener is set again
     * each time, although shopAdapter itself is never replaced.
     */
    private fun setAdapterLis() {
        // 商品点击事件
        adapter.setOnItemClickListener(object : RecycleViewOnItemClickListener<Goods> {
            override fun onItemClick(view: View, item: Goods, position: Int) {
                startActivity(Intent(requireContext(), GoodsDetailActivity::class.java).putExtra("goods_id", item.goodsId))
            }
        })
        // 子控件点击，跳转订单页
        adapter.childClickListener = object : RecycleViewOnChildClickListener<Goods> {
            override fun onItemClick(view: View, item: Goods, position: Int) {
                // Any child click opens the order screen without extras, whichever goods item it
                // belongs to.
                startActivity(Intent(requireContext(), OrderActivity::class.java))
            }
        }
        // goodsClick opens the detail screen with "goods_id", and toShop opens the shop's goods
        // list with "goods_shop_id".
        shopAdapter.shopGoodsItemClickListener = object : ShopAdapter.ShopGoodsItemClickListener {
            override fun goodsClick(goodsItem: GoodsItem) {
                startActivity(
                    Intent(requireContext(), GoodsDetailActivity::class.java).putExtra(
                        "goods_id",
                        goodsItem.goodsId
                    )
                )
            }

            override fun toShop(shopId: Int) {
                startActivity(
                    Intent(requireContext(), ShopGoodsListActivity::class.java).putExtra(
                        "goods_shop_id",
                        shopId
                    )
                )
            }
        }
    }

    /**
     * 点击排序模块，需要改变样式
     */
    private fun changeTypeStatus(type: Int) {
        // Pressing the current tab again neither changes the buttons nor refreshes.
        if (curType == type) {
            return
        }
        curType = type
        // Checks the chosen button and clears the other four by hand for every type.
        when (type) {
            0 -> {
                requireView().findViewById<RadioButton>(R.id.sales_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.price_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.shop_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.filter_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.recommend_rb).isChecked = true
            }
            1 -> {
                requireView().findViewById<RadioButton>(R.id.recommend_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.price_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.shop_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.filter_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.sales_rb).isChecked = true
            }
            2 -> {
                requireView().findViewById<RadioButton>(R.id.recommend_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.sales_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.shop_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.filter_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.price_rb).isChecked = true
            }
            3 -> {
                requireView().findViewById<RadioButton>(R.id.recommend_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.sales_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.price_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.filter_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.shop_rb).isChecked = true
            }
            4 -> {
                requireView().findViewById<RadioButton>(R.id.recommend_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.sales_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.price_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.shop_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.filter_rb).isChecked = true
            }
        }
        // Sort values come out as recommend 1, sales 2, price 3 and filter 5. The shop tab changes
        // neither sort nor data, and shows whatever the shop list already holds.
        if (curType != 3) {
            params["sort"] = (type + 1).toString()
            onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay))
        }
    }

    /**
     * With no options loaded it fetches them and lets the observer reopen this method. With
     * options, it builds the dialog once and then shows it.
     */
    private fun showFilterDialog() {
        if (filterBean == null) {
            DialogUtil.showProgressDialog(requireContext())
            viewModel.getGoodsFilter()
            isFormFilterDialog = true
            return
        }
        if (filterDialog == null) {
            // The !! holds because the null case returned above.
            filterDialog = GoodsFilterDialog(requireContext(), filterBean!!)
            filterDialog!!.dialogClickListener = object : GoodsFilterDialog.DialogItemClickListener {
                override fun itemClick(isCancel: Boolean) {
                    // Cancel drops only the "goodsFilterDto" entry before refreshing. Confirm
                    // refreshes straight away, and onRefresh merges the dialog's params.
                    if (isCancel) {
                        if (params.containsKey("goodsFilterDto")) {
                            params.remove("goodsFilterDto")
                        }
                    }
                    onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_lay))
                }
            }
        }
        // Skips showing when the activity is finishing or the dialog is already on screen.
        if (!requireActivity().isFinishing && !filterDialog!!.isShowing) {
            filterDialog!!.show()
        }
    }

    override fun layoutId(): Int {
        return R.layout.goods_list_fragment
    }

    /**
     * Resets the active list to page 1. The page counter is set before the request so the observer
     * can tell a first page from an appended one.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (curType == 3) {
            shopPageNo = 1
            var key: String? = null
            // A blank field sends a null keyword, which fetches the unfiltered shop list like the
            // initial load does.
            if (!requireView().findViewById<EditText>(R.id.search_et).text.isBlank()) {
                key = requireView().findViewById<EditText>(R.id.search_et).text.toString()
            }
            viewModel.getRecommendShop(key, shopPageNo)
            return
        }
        pageNo = 1
        // putAll adds or overwrites keys. Keys missing from the dialog's params stay in params as
        // they were.
        params.putAll(filterDialog?.params ?: mutableMapOf())
        viewModel.getGoodsList(params, pageNo, partitionId)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (curType == 3) {
            // The page counter moves forward before the request, and the observer compares the
            // response's pages with this value, or steps it back when that page fails.
            shopPageNo += 1
            var key: String? = null
            if (!requireView().findViewById<EditText>(R.id.search_et).text.isBlank()) {
                key = requireView().findViewById<EditText>(R.id.search_et).text.toString()
            }
            viewModel.getRecommendShop(key, shopPageNo)
            return
        }
        // Moves to the next goods page before the request. The goodsList observer steps it back if
        // that page comes back null.
        pageNo += 1
        // Merges the dialog's params again, so a page fetched by load-more uses the same filters
        // as the refresh that came before it.
        params.putAll(filterDialog?.params ?: mutableMapOf())
        viewModel.getGoodsList(params, pageNo, partitionId)
    }
}
