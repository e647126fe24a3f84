/*
 * Shows one shop's goods in a paged list that can switch between a two-column staggered grid and a
 * single column, with sort tabs, keyword search and a filter dialog. Every request goes through
 * GoodsListViewModel with the shared params map, the current pageNo and shopId. The goodsList
 * observer fills the shop header and the list, and the filterBean observer caches the filter
 * options for the dialog. Refresh resets pageNo to 1 and load-more raises it, and both merge the
 * dialog's params into params before asking. setShopId has to be called before initViewModel runs,
 * or the first request goes out with shopId 0.
 */
package com.renromex.purchase.ui.goods.fragment

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSON
import com.common.BaseFragment
import com.common.RecycleViewOnChildClickListener
import com.common.RecycleViewOnItemClickListener
import com.nordatec.view.StaggeredDividerItemDecoration
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsFilterBean
import com.renromex.database.bean.Shop
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.GoodsDetailActivity
import com.renromex.purchase.ui.goods.adapter.GoodsListAdapter
import com.renromex.purchase.ui.goods.dialog.GoodsFilterDialog
import com.renromex.purchase.ui.my.OrderActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.shop_goods_list_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.util.SPUtils
import com.util.constant.SpKeys

class ShopGoodsListFragment : BaseFragment(), OnRefreshLoadMoreListener {

    private lateinit var viewModel: GoodsListViewModel
    /**
     * Every record loaded so far. A new adapter built on a layout switch starts from a copy of
     * this list.
     */
    private var datas = mutableListOf<Goods>()
    /**
     * Query map sent with every request. It holds "sort", "keyword" while a search is active, and
     * whatever the filter dialog adds. Keys stay until they are removed explicitly.
     */
    private val params = mutableMapOf<String, String>()
    /**
     * Page last requested, starting at 1.
     */
    private var pageNo: Int = 1
    /**
     * True for the staggered grid and false for the single column.
     */
    private var isGrid = true
    private lateinit var adapter: GoodsListAdapter
    /**
     * Filter options from the view model, cached so the dialog can be built without another
     * request.
     */
    private var filterBean: GoodsFilterBean? = null
    private var filterDialog: GoodsFilterDialog? = null
    /**
     * Set when the dialog was asked for before the filter options arrived, so the filterBean
     * observer opens it once they do.
     */
    private var isFormFilterDialog = false
    private var shopId = 0
    private var curType = 0

    companion object {
        fun newInstance(): ShopGoodsListFragment {
            return ShopGoodsListFragment()
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setShopId(shopId: Int): ShopGoodsListFragment {
        this.shopId = shopId
        return this
    }

    /**
     * Sort "1" is the same value changeTypeStatus(0) sets for the recommend tab, since sort is
     * type + 1. Page 1 and the filter options are requested together behind one progress dialog.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(GoodsListViewModel::class.java)
        params["sort"] = "1"
        DialogUtil.showProgressDialog(requireContext())
        viewModel.getShopGoodsList(params, pageNo, shopId)
        viewModel.getGoodsFilter()
    }

    override fun initView() {
        // Starts in grid mode with an empty adapter. Load-more stays off until a page reports that
        // more pages exist.
        recycler_view.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val decoration = StaggeredDividerItemDecoration(requireContext(), 10)
        recycler_view.addItemDecoration(decoration)
        adapter = GoodsListAdapter(requireContext(), mutableListOf(), isGrid)
        recycler_view.adapter = adapter
        refresh_lay.setEnableLoadMore(false)
    }

    override fun initData() {
        // Reads the stored users on the IO dispatcher and gives the adapter the first user's
        // companyTypeId.
        launch(Dispatchers.IO) {
            val userData = AppDatabase.instance().userDao().getAll()
            adapter.setUserType(userData[0].companyTypeId)
        }

        viewModel.goodsList.observe(viewLifecycleOwner, {
            DialogUtil.dismissProgressDialog()
            stopRefresh(refresh_lay)
            if (it == null) {
                // A null result shows the empty view only on the first page. On later pages the
                // loaded list is kept, and the next load-more asks for the failed page again.
                if (pageNo == 1) showEmpty(recycler_view, loading_view) else pageNo--
            } else {
                showEmpty(recycler_view, loading_view, false)
                // Load-more stays on only while the total page count exceeds the current page. For
                // example, with pages 3, loading page 3 turns it off.
                refresh_lay.setEnableLoadMore(it.pages > pageNo)
                val attachData = it.attachData
                if (attachData != null) {
                    // attachData is serialized to JSON and parsed back as a Shop to fill the
                    // header.
                    val shop = JSON.parseObject(JSON.toJSONString(attachData), Shop::class.java)
                    shop_name_tv.text = shop.shopName
                    rating.rating = shop.syntheticExp
                    read_tv.text = getString(R.string.read_num) + " " + shop.browseNumber
                }
                if (pageNo == 1) {
                    // The first page replaces datas with the new records list, and later pages
                    // append to it. The adapter is given a copy, which addData appends to, so
                    // each page is added to either list once.
                    datas = it.records
                    adapter.update(it.records.toMutableList())
                } else {
                    datas.addAll(it.records)
                    adapter.addData(it.records)
                }
            }
        })
        // Shares the progress dialog with the list request. A null result leaves the cached
        // filterBean as it was.
        viewModel.filterBean.observe(viewLifecycleOwner, {
            DialogUtil.dismissProgressDialog()
            if (it != null) {
                filterBean = it
                if (isFormFilterDialog) {
                    showFilterDialog()
                }
            }
        })
    }

    override fun initLis() {
        back_iv.setOnClickListener { requireActivity().finish() }
        refresh_lay.setOnRefreshLoadMoreListener(this)
        // A blank search removes "keyword" and any other text sets it. Either way the list
        // restarts from page 1. The listener returns true for every action, so each one is
        // consumed.
        search_et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key = search_et.text.toString().trim()
                if (key.isBlank()) {
                    if (params.containsKey("keyword")) {
                        params.remove("keyword")
                    }
                } else {
                    params["keyword"] = key
                }
                onRefresh(refresh_lay)
            }
            true
        }
        setAdapterLis()
        list_iv.setOnClickListener {
            isGrid = !isGrid
            if (isGrid) {
                recycler_view.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                val decoration = StaggeredDividerItemDecoration(requireContext(), 10)
                // The view holds one decoration, which is replaced here so spacing from the old
                // layout does not stack.
                recycler_view.removeItemDecorationAt(0)
                recycler_view.addItemDecoration(decoration)
                list_iv.setImageResource(R.mipmap.icon_goods_grid)
            } else {
                recycler_view.layoutManager = LinearLayoutManager(requireContext())
                val decoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
                decoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_trans_v_10dp)!!)
                recycler_view.removeItemDecorationAt(0)
                recycler_view.addItemDecoration(decoration)
                list_iv.setImageResource(R.mipmap.icon_goods_list)
            }
            // The layout mode is fixed when the adapter is built, so a new one is made over a copy
            // of the loaded datas. Listeners are attached again just below.
            adapter = GoodsListAdapter(requireContext(), datas.toMutableList(), isGrid)
            // This adapter takes the user type from SPUtils, defaulting to 1, and not from the
            // database as initData does.
            adapter.setUserType(SPUtils.getInstance().getInt(SpKeys.USER_TYPE, 1))
            recycler_view.adapter = adapter
            setAdapterLis()
        }

        recommend_rb.setOnClickListener { changeTypeStatus(0) }
        sales_rb.setOnClickListener { changeTypeStatus(1) }
        price_rb.setOnClickListener { changeTypeStatus(2) }
        shop_rb.setOnClickListener { changeTypeStatus(3) }
        filter_rb.setOnClickListener {
            changeTypeStatus(4)
            showFilterDialog()
        }
    }

    /**
     * Has to run after every new adapter is set, since listeners belong to the adapter instance. A
     * tap on an item opens its detail screen with goods_id, and a tap on a child view opens
     * OrderActivity.
     */
    private fun setAdapterLis() {
        adapter.setOnItemClickListener(object : RecycleViewOnItemClickListener<Goods> {
            override fun onItemClick(view: View, item: Goods, position: Int) {
                startActivity(Intent(requireContext(), GoodsDetailActivity::class.java).putExtra("goods_id", item.goodsId))
            }
        })
        adapter.childClickListener = object : RecycleViewOnChildClickListener<Goods> {
            override fun onItemClick(view: View, item: Goods, position: Int) {
                startActivity(Intent(requireContext(), OrderActivity::class.java))
            }
        }
    }

    /**
     * Checks only the tab for type and clears the rest, then sets sort to type + 1 and reloads
     * page 1. For example, the price tab (2) sends sort "3", and the filter tab sends "5".
     */
    private fun changeTypeStatus(type: Int) {
        when (type) {
            0 -> {
                sales_rb.isChecked = false
                price_rb.isChecked = false
                shop_rb.isChecked = false
                filter_rb.isChecked = false
                recommend_rb.isChecked = true
            }
            1 -> {
                price_rb.isChecked = false
                shop_rb.isChecked = false
                filter_rb.isChecked = false
                recommend_rb.isChecked = false
                sales_rb.isChecked = true
            }
            2 -> {
                sales_rb.isChecked = false
                filter_rb.isChecked = false
                recommend_rb.isChecked = false
                shop_rb.isChecked = false
                price_rb.isChecked = true
            }
            3 -> {
                sales_rb.isChecked = false
                price_rb.isChecked = false
                filter_rb.isChecked = false
                recommend_rb.isChecked = false
                shop_rb.isChecked = true
            }
            4 -> {
                sales_rb.isChecked = false
                price_rb.isChecked = false
                shop_rb.isChecked = false
                recommend_rb.isChecked = false
                filter_rb.isChecked = true
            }
        }

        params["sort"] = (type + 1).toString()
        onRefresh(refresh_lay)
    }

    /**
     * If the options are not loaded yet, this requests them and flags the observer to call back
     * here. Otherwise the dialog is built once and reused. Cancel drops "goodsFilterDto", and both
     * cancel and confirm reload page 1. The dialog is not shown while the activity is finishing or
     * when it is already showing.
     */
    private fun showFilterDialog() {
        if (filterBean == null) {
            DialogUtil.showProgressDialog(requireContext())
            viewModel.getGoodsFilter()
            isFormFilterDialog = true
        } else {
            if (filterDialog == null) {
                filterDialog = GoodsFilterDialog(requireContext(), filterBean!!)
                filterDialog!!.dialogClickListener = object : GoodsFilterDialog.DialogItemClickListener {
                    override fun itemClick(isCancel: Boolean) {
                        if (isCancel) {
                            if (params.containsKey("goodsFilterDto")) {
                                params.remove("goodsFilterDto")
                            }
                        }
                        onRefresh(refresh_lay)
                    }

                }
            }
            if (!requireActivity().isFinishing) {
                if (filterDialog!!.isShowing.not()) {
                    filterDialog!!.show()
                }
            }
        }
    }

    /**
     * Also called directly by search, tab and dialog changes. Because pageNo is 1, the observer
     * replaces the list instead of appending to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        params.putAll(filterDialog?.params ?: mutableMapOf())
        viewModel.getShopGoodsList(params, pageNo, shopId)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNo goes up before the request, and the observer appends when pageNo is above 1, or
        // steps it back when that page fails.
        pageNo++
        params.putAll(filterDialog?.params ?: mutableMapOf())
        viewModel.getShopGoodsList(params, pageNo, shopId)
    }

    /**
     * Layout whose views the synthetic imports above refer to.
     */
    override fun layoutId(): Int {
        return R.layout.shop_goods_list_fragment
    }
}
