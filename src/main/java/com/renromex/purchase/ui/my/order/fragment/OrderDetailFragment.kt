/*
 * Shows one order's details and lets the user act on it according to its status. initViewModel
 * requests the detail for orderCode. The orderDetail observer in initData then fills the views,
 * stores the order and its status, starts the payment countdown for unpaid orders and requests the
 * seller's user record. The handlers set in initLis read that stored status, so the same buttons
 * pay, change the address or cancel while unpaid, confirm receipt once shipped, and evaluate,
 * refill the cart or ask for an invoice at status 3 or above. View model results and child
 * activity results either refresh parts of the screen or finish the host activity with RESULT_OK.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Address
import com.renromex.database.bean.CartGoods
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.bean.Order
import com.renromex.database.bean.ShopUser
import com.renromex.purchase.R
import com.renromex.purchase.event.CartMessage
import com.renromex.purchase.pay.BasePayFragment
import com.renromex.purchase.pay.PayWay
import com.renromex.purchase.ui.goods.fragment.GoodsDetailViewModel
import com.renromex.purchase.ui.my.AddressListActivity
import com.renromex.purchase.ui.my.EvaluatePublishActivity
import com.renromex.purchase.ui.my.fragment.OrderViewModel
import com.renromex.purchase.ui.my.invoice.InvoiceActivity
import com.renromex.purchase.ui.my.order.OrderDataPtfActivity
import com.renromex.purchase.ui.my.order.RefundAfterSaleChooseActivity
import com.renromex.purchase.view.OrderItemView
import com.util.DateUtil
import com.util.PhoneUtils
import com.util.StringUtils
import com.util.TimeUtils
import com.util.toast.ToastUtils

import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation

import java.math.BigDecimal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 *  订单信息
 */
class OrderDetailFragment : BasePayFragment() {

    /**
     * Stays empty until setOrderCode or a restored bundle sets it. It is passed to every detail
     * load, status edit, address edit and child activity for this order.
     */
    private var orderCode: String = ""

    private lateinit var viewModel: OrderDetailViewModel

    private lateinit var goodsViewModel: GoodsDetailViewModel

    private lateinit var orderViewModel: OrderViewModel

    /**
     * Seller record loaded for order.shopId. It stays null until goodsViewModel.shopUser delivers
     * a value, and the contact and call buttons check it before reading its phone.
     */
    private var shopUser: ShopUser? = null

    /**
     * Last loaded order, null until the first orderDetail value arrives. The pay handler and
     * submit dereference it with !!, so they require the detail to have loaded.
     */
    private var order: Order? = null

    /**
     * Set when contact is pressed before the seller is known. The shopUser observer opens the
     * conversation once the seller arrives and clears the flag, so a later delivery does not open
     * it again.
     */
    private var clickContact: Boolean = false

    /**
     * Same deferral as clickContact, for dialling the seller's phone.
     */
    private var clickCall: Boolean = false

    /**
     * Address returned by AddressListActivity under request 10006. It is kept until
     * editAddressResult reports success, and then setAddressData shows it.
     */
    private var address: Address? = null

    /**
     * Copy of order.status read by the click handlers. It stays 0 until the detail loads.
     */
    private var status = 0

    /**
     * Goods of the loaded order, sent to EvaluatePublishActivity as goods_source.
     */
    private var goodsList: ArrayList<Goods> = ArrayList()

    /**
     * Countdown for the unpaid order's payment window. It is only created for status 0 when more
     * than 3000 ms remain.
     */
    private var timerUtils: CountDownTimer? = null

    /**
     * Must be called before initViewModel, which loads the detail for this code. Otherwise the
     * empty default is requested. onSaveInstanceState keeps the code for a recreated fragment.
     */
    fun setOrderCode(orderCode: String): OrderDetailFragment {

        this.orderCode = orderCode
        return this
    }

    /**
     * Restores orderCode from the bundle written in onSaveInstanceState. A fresh fragment keeps
     * the value that setOrderCode stored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.apply { orderCode = getString("order_code", "") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("order_code", orderCode)
    }

    /**
     * All three view models are scoped to this fragment, so they are kept across configuration
     * changes. The detail result arrives through orderDetail, which initData observes.
     */
    override fun initViewModel() {

        viewModel = ViewModelProvider(this)[OrderDetailViewModel::class.java]
        orderViewModel = ViewModelProvider(this)[OrderViewModel::class.java]
        goodsViewModel = ViewModelProvider(this)[GoodsDetailViewModel::class.java]

        viewModel.getOrderDetail(orderCode)

    }

    override fun initData() {

        // Null values are ignored, so the views keep their last content.
        viewModel.orderDetail.observe(viewLifecycleOwner) {

            if (it == null) {
                return@observe
            }

            order = it

            // goodsStatus 1 shows the project name and colour rows. Any other value hides them.
            if (it.goodsStatus == 1) {
                requireView().findViewById<TextView>(R.id.project_name_tip).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.project_name_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.color_tip).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.color_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.project_name_tv).text = it.projectName
                requireView().findViewById<TextView>(R.id.color_tv).text = it.colourNumber
            } else {
                requireView().findViewById<TextView>(R.id.project_name_tip).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.project_name_tv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.color_tip).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.color_tv).visibility = View.GONE
            }

            requireView().findViewById<OrderItemView>(R.id.order_view).setDetailOrder(it)

            goodsList.addAll(it.getGoodsList())

            // Stored because the click handlers in initLis run later and branch on status rather
            // than on the order.
            status = it.status

            /**
             * 订单状态【0待付款，1已付款，2待收货，3已完结，10已取消】
             */
            when (it.status) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.status_tv).text =
                        getString(R.string.order_detail_wait_pay)
                    requireView().findViewById<ImageView>(R.id.status_tip).setImageResource(R.mipmap.icon_order_wait_send)
                    requireView().findViewById<ImageView>(R.id.status_iv).setImageResource(R.mipmap.icon_order_not_pay)
                    requireView().findViewById<TextView>(R.id.pay_time_tip).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.pay_time_tv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.delivery_time_tip).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.delivery_time_tv).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.receiving_time_tip).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.receiving_time_tv).visibility =
                        View.GONE

                    // The payment deadline is 30 minutes after createdTime, parsed as yyyy-MM-dd
                    // HH:mm:ss. Example: created at 10:00:00 with the time now 10:20:00 gives
                    // 1,800,000 + created − now = 600,000 ms, so a ten-minute countdown starts. At
                    // 10:29:58 only 2,000 ms remain, which is not above 3000, so the timeout text
                    // is shown at once.
                    val timeLong = 30 * 60 * 1000 + TimeUtils.string2Millis(
                        it.createdTime, DateUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    ) - TimeUtils.getNowMills()

                    if (timeLong > 3000) {
                        // Kept in timerUtils so onDestroyView can cancel it. onTick refreshes the
                        // remaining time once per second.
                        timerUtils = object : CountDownTimer(timeLong, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                requireView().findViewById<TextView>(R.id.status_desc_tv).text =
                                    getString(
                                        R.string.order_detail_wait_pay_time, TimeUtils.millis2FitTimeSpan(
                                            millisUntilFinished, 4, true
                                        )
                                    )
                            }

                            override fun onFinish() {
                                requireView().findViewById<TextView>(R.id.status_desc_tv).text =
                                    getString(R.string.order_detail_wait_pay_timeout)
                            }

                        }.start()
                    } else {
                        requireView().findViewById<TextView>(R.id.status_desc_tv).text =
                            getString(R.string.order_detail_wait_pay_timeout)
                    }

                }
                // Paid but not shipped: the bottom button bar is hidden and pay_time_tv shows
                // toBeShipped.
                1 -> {
                    requireView().findViewById<TextView>(R.id.status_tv).text =
                        getString(R.string.order_detail_payed)
                    requireView().findViewById<ImageView>(R.id.status_iv).setImageResource(R.mipmap.icon_user_pay)

                    requireView().findViewById<TextView>(R.id.delivery_time_tip).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.delivery_time_tv).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.receiving_time_tip).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.receiving_time_tv).visibility =
                        View.GONE

                    requireView().findViewById<ConstraintLayout>(R.id.bot_btn_lay).visibility =
                        View.GONE

                    requireView().findViewById<TextView>(R.id.pay_time_tv).text = it.toBeShipped
                }
                // Shipped: cancel is hidden and pay_tv and change_tv get new labels. pay_tv then
                // leads to the confirm-receipt dialog.
                2 -> {
                    requireView().findViewById<TextView>(R.id.status_tv).text =
                        getString(R.string.order_detail_received)
                    requireView().findViewById<ImageView>(R.id.status_iv)
                        .setImageResource(R.mipmap.icon_order_payed)

                    requireView().findViewById<TextView>(R.id.receiving_time_tip).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.receiving_time_tv).visibility =
                        View.GONE

                    requireView().findViewById<TextView>(R.id.cancel_tv).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.pay_tv).text =
                        getString(R.string.confirm_receipt)
                    requireView().findViewById<TextView>(R.id.change_tv).text =
                        getString(R.string.complaint_business)

                    requireView().findViewById<TextView>(R.id.pay_time_tv).text = it.toBeShipped
                    requireView().findViewById<TextView>(R.id.delivery_time_tv).text =
                        it.toBeReceived
                }
                // Completed: all three time rows are filled and the bottom button bar is hidden.
                3 -> {

                    requireView().findViewById<TextView>(R.id.status_tv).text =
                        getString(R.string.order_detail_succeed)
                    requireView().findViewById<ImageView>(R.id.status_iv).setImageResource(R.mipmap.icon_transaction_succeed)

                    requireView().findViewById<TextView>(R.id.pay_tv).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.change_tv).visibility =
                        View.GONE

                    requireView().findViewById<TextView>(R.id.pay_time_tv).text = it.toBeShipped
                    requireView().findViewById<TextView>(R.id.delivery_time_tv).text =
                        it.toBeReceived
                    requireView().findViewById<TextView>(R.id.receiving_time_tv).text =
                        it.receivedGoods

                    requireView().findViewById<TextView>(R.id.change_tv).text =
                        getString(R.string.join_cart)
                    requireView().findViewById<TextView>(R.id.cancel_tv).text =
                        getString(R.string.apply_invoice)

                    requireView().findViewById<ConstraintLayout>(R.id.bot_btn_lay).visibility =
                        View.GONE

                }
                else -> {

                    // Every other status, including 10, uses the completed title and icon.
                    requireView().findViewById<TextView>(R.id.status_tv).text =
                        getString(R.string.order_detail_succeed)
                    requireView().findViewById<ImageView>(R.id.status_iv).setImageResource(R.mipmap.icon_transaction_succeed)

                    requireView().findViewById<TextView>(R.id.change_tv).text =
                        getString(R.string.join_cart)
                    requireView().findViewById<TextView>(R.id.cancel_tv).text =
                        getString(R.string.apply_invoice)

                    requireView().findViewById<TextView>(R.id.change_tv).visibility =
                        View.GONE

                    requireView().findViewById<TextView>(R.id.pay_time_tv).text = it.toBeShipped
                    requireView().findViewById<TextView>(R.id.delivery_time_tv).text =
                        it.toBeReceived
                    requireView().findViewById<TextView>(R.id.receiving_time_tv).text =
                        it.receivedGoods

                    requireView().findViewById<ConstraintLayout>(R.id.bot_btn_lay).visibility =
                        View.GONE
                }
            }

            // Receiver fields, order number, creation time and note are set for every status.
            // copy_tv later copies the text of no_tv.
            requireView().findViewById<TextView>(R.id.name_tv).text = it.receiverName
            requireView().findViewById<TextView>(R.id.phone_tv).text = it.receiverPhone
            requireView().findViewById<TextView>(R.id.address_tv).text = it.receiverDetailAddress
            requireView().findViewById<TextView>(R.id.no_tv).text = it.orderCode
            requireView().findViewById<TextView>(R.id.start_time_tv).text = it.createdTime
            requireView().findViewById<TextView>(R.id.message_tv).text = it.note

            // Loads the seller early so that contact and call usually find shopUser already set.
            // shopId 0 is sent when no order is stored.
            goodsViewModel.getShopUser(order?.shopId ?: 0)

        }

        // On success this shows the picked address. The progress dialog is dismissed whether or
        // not the edit succeeded.
        orderViewModel.editAddressResult.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            if (it) {
                setAddressData()
            }
        }

        // Shared by confirm receipt and cancel. On success the host finishes with RESULT_OK.
        orderViewModel.editStatusResult.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            if (it) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }

        // Result of the payment started in submit. A non-null value is handed to the inherited
        // orderCodeResult.
        orderViewModel.payResult.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            if (it != null) {
                orderCodeResult(it)
            }
        }

        // Handles both the early load and a button-triggered load. Any pending contact or call
        // request is carried out with the seller's phone, and each flag is cleared after use.
        goodsViewModel.shopUser.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            shopUser = it
            if (it != null) {
                if (clickContact) {
                    RouteUtils.routeToConversationActivity(requireContext(), Conversation.ConversationType.PRIVATE, it.phone)
                    clickContact = false
                }
                if (clickCall) {
                    PhoneUtils.dial(it.phone)
                    clickCall = false
                }
            }
        }

    }

    override fun initLis() {

        // Opens the refund and after-sale choice with a fresh copy of the order's goods. Request
        // 10011 finishes this screen when the result is RESULT_OK.
        requireView().findViewById<OrderItemView>(R.id.order_view).setOnClickListener {

            startActivityForResult(
                Intent(requireContext(), RefundAfterSaleChooseActivity::class.java).putParcelableArrayListExtra(
                    "goods_source", ArrayList<Goods>().apply {
                        this.addAll(order?.getGoodsList() ?: ArrayList())
                    }).putExtra("order_code", orderCode).putExtra("order_status", order?.status),
                10011
            )
        }

        requireView().findViewById<TextView>(R.id.pay_tv).setOnClickListener {

            // Status 0 pays with the order's own pay type and status 2 asks to confirm receipt.
            // Status 3 or above, which includes 10, opens evaluation with request 10009, and its
            // RESULT_OK reloads the detail. Status 1 does nothing.
            when (status) {
                0 -> {
                    // The inherited payAmount is set before the dialog opens. A payType other than
                    // 2 or 5 opens no dialog.
                    payAmount = BigDecimal(order!!.payAmount)
                    when (order!!.payType) {
                        // 【2支付宝支付，5信用账户支付】
                        2 -> {
                            showPayDialog(PayWay.ALIPAY)
                        }
                        5 -> {
                            showPayDialog(PayWay.CREDIT_PAY)
                        }
                    }
                }
                2 -> {
                    showAlert(orderCode)
                }
                else -> if (status >= 3) {
                    startActivityForResult(
                        Intent(requireContext(), EvaluatePublishActivity::class.java).putExtra(
                            "order_code", orderCode
                        ).putParcelableArrayListExtra("goods_source", goodsList), 10009
                    )
                }
            }
        }

        requireView().findViewById<TextView>(R.id.change_tv).setOnClickListener {

            // Status 0 opens the address picker with request 10006. Status 3 or above copies the
            // order's goods into the local cart. Other statuses do nothing.
            when (status) {
                0 -> {
                    startActivityForResult(
                        Intent(requireContext(), AddressListActivity::class.java).putExtra(
                            "is_from_select_address", true
                        ), 10006
                    )
                }
                else -> if (status >= 3) {
                    order?.let { order -> joinCart(order) }
                }
            }
        }

        // Status 0 asks to cancel the order. Status 3 or above opens InvoiceActivity with request
        // 10011, whose RESULT_OK finishes the host.
        requireView().findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            when (status) {
                0 -> {
                    showCancelAlert(orderCode)
                }
                else -> if (status >= 3) {
                    startActivityForResult(
                        Intent(
                            requireContext(), InvoiceActivity::class.java
                        ), 10011
                    )
                }
            }
        }

        // Copies the displayed order number, which the detail observer filled from orderCode.
        requireView().findViewById<TextView>(R.id.copy_tv).setOnClickListener {
            StringUtils.copyString(
                requireContext(), requireView().findViewById<TextView>(R.id.no_tv).text.toString()
            )
            ToastUtils.show(R.string.order_no_copy_succeed)
        }

        // If the seller is not loaded yet, this shows progress and defers to the shopUser observer
        // through clickContact. Otherwise it opens a private conversation keyed by the seller's
        // phone.
        requireView().findViewById<TextView>(R.id.contact_seller_tv).setOnClickListener {
            if (shopUser == null) {
                DialogUtil.showProgressDialog(requireContext())
                clickContact = true
                goodsViewModel.getShopUser(order?.shopId ?: 0)
            } else {
                RouteUtils.routeToConversationActivity(requireContext(), Conversation.ConversationType.PRIVATE, shopUser!!.phone)
            }
        }

        // Same deferral as contact, through clickCall, ending in a dial of the seller's phone.
        requireView().findViewById<TextView>(R.id.call_tv).setOnClickListener {

            if (shopUser == null) {
                DialogUtil.showProgressDialog(requireContext())
                clickCall = true
                goodsViewModel.getShopUser(order?.shopId ?: 0)
            } else {
                PhoneUtils.dial(shopUser!!.phone)
            }
        }

        // The viewer receives a fixed document address under order_pdf_url.
        requireView().findViewById<TextView>(R.id.pdf_tv).setOnClickListener {

            startActivity(
                Intent(requireContext(), OrderDataPtfActivity::class.java).putExtra(
                    "order_pdf_url",
                    "https://res.shop.example/2021-07-29_20210720093937HIHK1.pdf"
                )
            )
        }

    }

    /**
     * Overrides the base class hook and starts payment for the loaded order. Progress stays
     * visible until the payResult observer dismisses it.
     */
    override fun submit() {

        DialogUtil.showProgressDialog(requireContext())
        orderViewModel.payment(order!!.orderCode, order!!.payAmount)
    }

    /**
     * Does nothing if no address was picked. The name goes to address_name_tv, while the phone and
     * address overwrite the receiver values set from the detail.
     */
    private fun setAddressData() {

        address?.let {
            requireView().findViewById<TextView>(R.id.address_name_tv).text = it.receiptName
            requireView().findViewById<TextView>(R.id.phone_tv).text = it.receiptPhone
            requireView().findViewById<TextView>(R.id.address_tv).text = it.receiptAddress

        }
    }

    /**
     * Layout resource returned to the base class for this fragment.
     */
    override fun layoutId(): Int {

        return R.layout.order_detail_fragment
    }

    /**
     * Only a positive button is set. Pressing it sets status 3, the completed value in the status
     * table, and editStatusResult then finishes the host.
     */
    private fun showAlert(orderCode: String) {

        val alertBuilder = AlertDialog.Builder(requireContext())
        alertBuilder.setMessage("确认收货吗？")
        alertBuilder.setPositiveButton("确定") { dialog, _ ->
            dialog.dismiss()
            orderViewModel.editStatus(orderCode, 3)
        }

        alertBuilder.create().show()
    }

    /**
     * Cancelling sets status 10, the cancelled value in the status table, and follows the same
     * editStatusResult path.
     */
    private fun showCancelAlert(orderCode: String) {

        val alertBuilder = AlertDialog.Builder(requireContext())
        alertBuilder.setMessage("确认取消订单【" + orderCode + "】吗？")
        alertBuilder.setPositiveButton("确定") { dialog, _ ->
            dialog.dismiss()
            orderViewModel.editStatus(orderCode, 10)
        }

        alertBuilder.create().show()
    }

    /**
     * Merges the order's goods into the local cart tables on the IO dispatcher. A CartMessage is
     * posted on the default EventBus after all writes.
     */
    private fun joinCart(order: Order) {
        /**
         * 购物车数据添加
         */
        launch(Dispatchers.IO) {

            val cartGoodsDao = AppDatabase.instance().cartGoodsDao()
            // Creates the shop's cart entry only when none exists for shopId, so repeated adds
            // reuse it.
            if (cartGoodsDao.loadAllById(order.shopId) == null) {
                cartGoodsDao.insert(CartGoods(order.shopId.toLong(), order.shopName ?: ""))
            }

            val list = order.getGoodsList()
            val goodsDao = AppDatabase.instance().goodsDao()
            list.forEach { orderGoods ->

                val goods = goodsDao.loadAllById(orderGoods.goodsId)
                if (goods == null) {
                    goodsDao.insertAll(orderGoods)
                } else {

                    val currentList = goods.unitList
                    val newList = ArrayList<GoodsUnit>()
                    // Example: the cart has sku A with buyNum 3, and the order has A with 2 and B
                    // with 1. A becomes 5 in place and B is collected in newList.
                    orderGoods.unitList.forEach { unit ->

                        var isHave = false
                        currentList.forEach { cartUnit ->

                            if (unit.skuId == cartUnit.skuId) {
                                cartUnit.buyNum = cartUnit.buyNum + unit.buyNum
                                isHave = true
                            }
                        }

                        if (!isHave) {
                            newList.add(unit)
                        }
                    }

                    // New units are appended only after the loops, because currentList is this
                    // same list and must not change while it is iterated.
                    goods.unitList.addAll(newList)
                    goodsDao.update(goods)
                }
            }

            EventBus.getDefault().post(CartMessage())
        }

        // The toast is shown right after the block is started and does not wait for the database
        // writes.
        ToastUtils.show(R.string.join_cart_succeed)
    }

    override fun onDestroyView() {

        // Stops the countdown so onTick and onFinish do not run once the view is gone. A new view
        // observes the detail again, which starts a new countdown.
        timerUtils?.cancel()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Request codes used here: 10006 for the address pick, 10009 for evaluation, and 10011 for
        // the after-sale choice or invoice.
        if (resultCode == Activity.RESULT_OK && requestCode == 10006) {
            address = data?.getParcelableExtra("address_data")
            if (address != null) {
                DialogUtil.dismissProgressDialog()
                orderViewModel.editAddress(orderCode, address!!.id)
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 10009) {

            // Reloads the detail so the observer redraws the order after an evaluation.
            viewModel.getOrderDetail(orderCode)
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 10011) {

            // Both the after-sale choice and the invoice screen use 10011, and either one finishes
            // the host with RESULT_OK.
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

    companion object {
        /**
         * Returns a fragment whose orderCode stays empty until setOrderCode is chained on it.
         */
        fun newInstance() = OrderDetailFragment()
    }
}
