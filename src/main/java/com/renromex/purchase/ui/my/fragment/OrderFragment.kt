/*
 * Shows one tab of the user's order list, filtered by an order status and an optional goods-name
 * search, and lets the user act on each order. Pages load through OrderViewModel: refresh resets
 * pageNo to 1, load-more increments it, and the orderResult observer uses pageNo to either replace
 * or append rows. Row buttons start address selection, payment, receipt confirmation, evaluation,
 * deletion, or a repeat purchase that merges the order's goods into the local cart database. View
 * model results dismiss the progress dialog and, on success, reload from page 1; activity results
 * with request codes 10006 and 10009 feed back into the same flow. setOrderStatus must run before
 * the first load, because building the query reads the lateinit status.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.RecycleViewOnChildClickListener
import com.common.RecycleViewOnItemClickListener
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Address
import com.renromex.database.bean.CartGoods
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.bean.Order
import com.renromex.purchase.R
import com.renromex.purchase.event.CartMessage
import com.renromex.purchase.pay.BasePayFragment
import com.renromex.purchase.pay.PayWay
import com.renromex.purchase.ui.my.AddressListActivity
import com.renromex.purchase.ui.my.EvaluatePublishActivity
import com.renromex.purchase.ui.my.adapter.OrderAdapter
import com.renromex.purchase.ui.my.order.OrderDetailActivity
import com.renromex.purchase.ui.my.order.OrderStatus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.util.toast.ToastUtils
import java.math.BigDecimal
import kotlinx.android.synthetic.main.order_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The fragment is its own refresh and load-more listener, so pull and scroll gestures on
 * refresh_lay arrive at onRefresh and onLoadMore.
 */
class OrderFragment : BasePayFragment(), OnRefreshLoadMoreListener {

    private lateinit var adapter: OrderAdapter
    private lateinit var status: OrderStatus

    /**
     * 1-based page number sent to getOrderList; the orderResult observer reads it to choose
     * between replacing and appending rows.
     */
    private var pageNo = 1
    private var searchStr = ""
    /**
     * Order whose row button was tapped last; submit dereferences it with !!, so a button tap must
     * come before a payment submit.
     */
    private var clickOrder: Order? = null
    private lateinit var viewModel: OrderViewModel

    /**
     * Returns this so the call can be chained onto newInstance() when the fragment is created.
     */
    fun setOrderStatus(orderStatus: OrderStatus): OrderFragment {
        this.status = orderStatus
        return this
    }

    override fun layoutId(): Int {
        return R.layout.order_fragment
    }

    override fun initViewModel() {
        // The ViewModel is scoped to this fragment, and the first page is requested as soon as it
        // exists, which needs status to be set already.
        viewModel = ViewModelProvider(this).get(OrderViewModel::class.java)
        getOrderData()
    }

    override fun initView() {
        super.initView()
        initRecycler(
            recycler_view,
            LinearLayoutManager(requireContext()),
            R.drawable.divider_trans_v_10dp
        )

        adapter = OrderAdapter(requireContext(), arrayListOf())
        recycler_view.adapter = adapter
    }

    override fun initLis() {
        refresh_lay.setOnRefreshLoadMoreListener(this)

        adapter.setOnItemClickListener(object : RecycleViewOnItemClickListener<Order> {
            override fun onItemClick(view: View, item: Order, position: Int) {
                // Request code 10009 is shared with the evaluation screen; a RESULT_OK for either
                // one reloads the list from page 1.
                startActivityForResult(
                    Intent(requireContext(), OrderDetailActivity::class.java)
                        .putExtra("order_code", item.orderCode),
                    10009
                )
            }
        })

        adapter.childClickListener = object : RecycleViewOnChildClickListener<Order> {
            override fun onItemClick(view: View, item: Order, position: Int) {
                // Saved before branching on the button so that submit and later callbacks can tell
                // which order the action belongs to.
                clickOrder = item
                when (view.id) {
                    R.id.change_address_btn -> {
                        when (item.status) {
                            0 -> {
                                //待付款
                                startActivityForResult(
                                    Intent(requireContext(), AddressListActivity::class.java)
                                        .putExtra("is_from_select_address", true),
                                    10006
                                )
                            }
                            1, 4 -> {
                                //再次购买
                                joinCart(item)
                            }

                            else -> {

                            }
                        }
                    }

                    R.id.pay_btn -> {
                        when (item.status) {
                            0 -> {
                                //未支付
                                payAmount = BigDecimal(item.payAmount)
                                // Only payType 2 and 5 open a pay dialog; any other payType leaves
                                // the tap with no visible effect, although payAmount has already
                                // been set.
                                when (item.payType) {
                                    2 -> {
                                        showPayDialog(PayWay.ALIPAY)
                                    }
                                    5 -> {
                                        showPayDialog(PayWay.CREDIT_PAY)
                                    }
                                }

                            }
                            // Status 1 on pay_btn also opens address selection.
                            1 -> {
                                startActivityForResult(
                                    Intent(requireContext(), AddressListActivity::class.java)
                                        .putExtra("is_from_select_address", true),
                                    10006
                                )
                            }
                            2 -> {
                                //确认收货
                                showAlert(item.orderCode)
                            }

                            else -> {
                                //去评价
                                val goodsList = ArrayList<Goods>()
                                // Copied into an ArrayList because putParcelableArrayListExtra
                                // accepts only that type.
                                goodsList.addAll(item.getGoodsList())

                                startActivityForResult(
                                    Intent(requireContext(), EvaluatePublishActivity::class.java)
                                        .putExtra("order_code", item.orderCode)
                                        .putParcelableArrayListExtra(
                                            "goods_source",
                                            goodsList
                                        ),
                                    10009
                                )
                            }
                        }
                    }

                    R.id.delete_btn -> {
                        showDeleteAlert(item.orderCode)
                    }

                }


            }
        }
    }

    override fun initData() {
        // Each response ends the refresh or load-more animation before the rows are updated.
        viewModel.orderResult.observe(viewLifecycleOwner, Observer {
            stopRefresh(refresh_lay)

            if (it == null) {
                // A null result on a later page leaves the rows already loaded in place, and the
                // next load-more asks for that page again.
                if (pageNo == 1) {
                    showEmpty(recycler_view, loading_view)
                    loading_view.setEmptyText(getString(R.string.order_empty))
                } else {
                    pageNo--
                }
            } else {
                // An empty record list shows the empty view whatever the current page is.
                if (it.records.isNullOrEmpty()) {
                    showEmpty(recycler_view, loading_view)
                    loading_view.setEmptyText(getString(R.string.order_empty))
                } else {
                    showEmpty(recycler_view, loading_view, false)
                    // Load-more stays enabled only while pages remain: for example, pages = 3 with
                    // pageNo = 2 enables it, and pageNo = 3 disables it.
                    refresh_lay.setEnableLoadMore(it.pages > pageNo)

                    if (pageNo == 1) {
                        adapter.update(it.records)
                    } else {
                        adapter.addData(it.records)
                    }
                }
            }
        })

        // A successful status change reloads the list from page 1.
        viewModel.editStatusResult.observe(viewLifecycleOwner, Observer {
            DialogUtil.dismissProgressDialog()
            if (it) {
                onRefresh(refresh_lay)
            }
        })

        // A changed address only closes the progress dialog; the list is not reloaded.
        viewModel.editAddressResult.observe(viewLifecycleOwner, Observer {
            DialogUtil.dismissProgressDialog()
        })
        viewModel.deleteResult.observe(viewLifecycleOwner, Observer {
            DialogUtil.dismissProgressDialog()
            if (it) {
                onRefresh(refresh_lay)
            }
        })

        viewModel.payResult.observe(viewLifecycleOwner, Observer {
            DialogUtil.dismissProgressDialog()
            // A non-null payment result is passed to the inherited orderCodeResult, which takes
            // over the rest of the payment flow.
            it?.apply {
                orderCodeResult(this)
            }
        })

    }


    fun getOrderData() {
        viewModel.getOrderList(getOrderParams(), pageNo)
    }

    private fun getOrderParams(): MutableMap<String, String> {
        val param: MutableMap<String, String> = mutableMapOf()

        // Tabs map to server status codes: PAY→0, SEND→1, WAIT_TAKE→2, EVALUATE→3. ALL and any
        // other tab send no status key, so the list is unfiltered.
        when (status) {
            OrderStatus.ALL -> {
                if (param.containsKey("status")) {
                    param.remove("status")
                }
            }
            OrderStatus.PAY -> {
                param["status"] = "0"
            }
            OrderStatus.SEND -> {
                param["status"] = "1"
            }
            OrderStatus.WAIT_TAKE -> {
                param["status"] = "2"
            }
            OrderStatus.EVALUATE -> {
                param["status"] = "3"
            }

            else -> {
                if (param.containsKey("status")) {
                    param.remove("status")
                }
            }
        }

        // A blank search adds no goodsName key, so clearing the search returns the unfiltered list
        // for the tab.
        if (searchStr.isNotBlank()) {
            param["goodsName"] = searchStr
        }

        return param
    }

    /**
     * A new search always starts from page 1, so the observer replaces the rows instead of
     * appending to them.
     */
    fun searchOrder(searchStr: String) {
        this.searchStr = searchStr
        pageNo = 1

        viewModel.getOrderList(getOrderParams(), pageNo)
    }

    override fun submit() {
        DialogUtil.showProgressDialog(requireContext())
        // Sends the order saved by the last child click together with the payAmount set when its
        // pay button was tapped.
        clickOrder!!.apply {
            viewModel.payment(orderCode, payAmount)
        }
    }

    /**
     * 再次购买
     */
    private fun joinCart(order: Order) {
        // The database work runs on the IO dispatcher so that Room queries stay off the main
        // thread.
        launch(Dispatchers.IO) {
            val cartGoodsDao = AppDatabase.instance()
                .cartGoodsDao()
            // A cart entry per shop is created only when none exists for order.shopId, and a
            // missing shop name is stored as "".
            val allById = cartGoodsDao.loadAllById(order.shopId)
            if (null == allById) {
                cartGoodsDao.insert(CartGoods(order.shopId.toLong(), order.shopName ?: ""))
            }

            val goodsList = order.getGoodsList()
            val goodsDao = AppDatabase.instance().goodsDao()
            goodsList.forEach {
                // Goods not yet in the cart are inserted whole. For existing goods, units are
                // merged by skuId: if the cart holds sku A ×2 and the order has A ×3 and B ×1, A
                // becomes 5 and B is appended.
                val goodsById = goodsDao.loadAllById(it.goodsId)
                if (goodsById == null) {
                    goodsDao.insertAll(it)
                } else {
                    val selectCartGoodsList = goodsById.unitList
                    val insertList = ArrayList<GoodsUnit>()

                    it.unitList.forEach { newUnit ->
                        var insertFlag = true
                        selectCartGoodsList.forEach { oldUnit ->
                            if (newUnit.skuId == oldUnit.skuId) {
                                oldUnit.apply {
                                    buyNum += newUnit.buyNum
                                }
                                insertFlag = false
                            }
                        }

                        if (insertFlag) {
                            insertList.add(newUnit)
                        }
                    }
                    goodsById.unitList.addAll(insertList)
                    // The merged record is written back in one update after all new units have
                    // been added.
                    goodsDao.update(goodsById)
                }
            }

            // Posted only after the database writes, so subscribers that read the cart see the
            // merged goods.
            EventBus.getDefault().post(CartMessage())
        }

        // The toast appears as soon as the coroutine is launched, before the database work has
        // finished.
        ToastUtils.show(R.string.join_cart_succeed)
    }

    private fun showDeleteAlert(orderCode: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage("确认删除订单：$orderCode ？")
        builder.setPositiveButton("确定") { dialog, _ ->
            dialog.dismiss()
            // The progress dialog stays up until deleteResult arrives; success reloads the list
            // from page 1.
            DialogUtil.showProgressDialog(requireContext())
            viewModel.deleteOrder(orderCode)
        }
        builder.create().show()
    }

    private fun showAlert(orderCode: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage("确认收货吗？")
        builder.setPositiveButton("确定") { dialog, _ ->
            dialog.dismiss()
            DialogUtil.showProgressDialog(requireContext())
            // Confirming receipt moves the order to status 3, and the editStatusResult observer
            // then reloads the list.
            viewModel.editStatus(orderCode, 3)
        }
        builder.create().show()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        getOrderData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A null response for this page decrements pageNo again in the observer, so the next
        // load-more asks for the same page.
        pageNo++
        getOrderData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The address is applied to adapter.selectItem, not to clickOrder; when no item is
        // selected, an empty order code is sent.
        if (Activity.RESULT_OK == resultCode && 10006 == requestCode) {
            val address = data?.getParcelableExtra<Address>("address_data")
            address?.apply {
                DialogUtil.showProgressDialog(requireContext())
                viewModel.editAddress(adapter.selectItem?.orderCode ?: "", id)
            }
        }


        if (Activity.RESULT_OK == resultCode && 10009 == requestCode) {
            onRefresh(refresh_lay)
        }

    }

    companion object {

        /**
         * Sets no status; callers chain setOrderStatus before the fragment loads.
         */
        fun newInstance() = OrderFragment()
    }
}
