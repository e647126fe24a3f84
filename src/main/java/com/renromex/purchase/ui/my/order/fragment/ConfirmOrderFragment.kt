/*
 * Shows an order-confirmation screen for a list of carts and turns it into a payment request. The
 * setters store the carts, an optional address and the special-goods flag, and return the fragment
 * so calls can be chained. initViewModel starts loading the address list and the company. initData
 * builds one item view per cart, adds up their amounts and registers the observers. Tapping submit
 * checks the input, then opens the pay dialog. The overridden submit() builds a PayBean for the
 * view model. A non-blank add result clears the ordered carts from the local database and hands
 * the order code to orderCodeResult.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Address
import com.renromex.database.bean.Cart
import com.renromex.database.bean.OrderItemParam
import com.renromex.database.bean.PayBean
import com.renromex.database.bean.PayGoodsBean
import com.renromex.purchase.R
import com.renromex.purchase.event.CartMessage
import com.renromex.purchase.pay.BasePayFragment
import com.renromex.purchase.pay.PayWay
import com.renromex.purchase.ui.my.AddressListActivity
import com.renromex.purchase.ui.my.dialog.ZfbNotSignDialog
import com.renromex.purchase.ui.my.fragment.AddressListViewModel
import com.renromex.purchase.view.ConfirmOrderItemView
import com.renromex.purchase.view.PriceSymbol
import com.util.NetworkUtils
import com.util.SPUtils
import com.util.constant.SpKeys
import com.util.toast.ToastUtils
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ConfirmOrderFragment : BasePayFragment() {

    /**
     * Controls whether the project-name and colour fields are shown and required. It also sets
     * each PayGoodsBean.status to 1 instead of 0 and adds colourNumber and projectName to the
     * PayBean.
     */
    private var isSpecialGoods = false

    companion object {
        fun newInstance() = ConfirmOrderFragment()
    }

    private val itemViews = mutableListOf<ConfirmOrderItemView>()
    /**
     * Starts at zero and is added up from the item views in initData. submit sends it as
     * totalAmount.
     */
    private var orderAmount = BigDecimal("0")
    private lateinit var viewModel: ConfirmOrderViewModel
    /**
     * Comes from setAddress, from the loaded list (its default or first record), or from the
     * address picker's result.
     */
    private var address: Address? = null

    private lateinit var addressViewModel: AddressListViewModel

    private var cartList: List<Cart>? = null

    /**
     * Stays false until the company arrives. Choosing Alipay before then, or for a company with no
     * aliAccount, opens the sign dialog instead of placing the order.
     */
    private var hasSign = false

    /**
     * These setters are read by initView, initData and submit, so they must be called before the
     * view is set up. For example, initView reads isSpecialGoods only once.
     */
    fun setCartList(cartList: List<Cart>?) = apply {
        this.cartList = cartList
    }

    fun setAddress(address: Address?) = apply {
        this.address = address
    }

    fun setIsSpecialGoods(isSpecialGoods: Boolean) = apply {
        this.isSpecialGoods = isSpecialGoods
    }

    override fun layoutId(): Int {
        return R.layout.confirm_order_fragment
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ConfirmOrderViewModel::class.java)
        addressViewModel = ViewModelProvider(this).get(AddressListViewModel::class.java)
        // With no address passed in, the list is requested and the observer in initData picks one.
        // Otherwise the given address is shown directly.
        if (address == null) {
            addressViewModel.getAddressList(1)
        } else {
            setAddressData()
        }
        launch(Dispatchers.IO) {
            // This expects at least one stored user, because getAll()[0] throws on an empty table.
            val user = AppDatabase.instance().userDao().getAll()[0]
            viewModel.getCompany(user.companyId)
        }
    }

    override fun initView() {
        super.initView()
        // All six special-goods views (two labels, two tips and two inputs) follow the flag
        // together.
        if (isSpecialGoods) {
            requireView().findViewById<TextView>(R.id.project_name_star).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.project_name_tip).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.project_name_et).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.color_star).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.color_tip).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.color_et).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.project_name_star).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.project_name_tip).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.project_name_et).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.color_star).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.color_tip).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.color_et).visibility = View.GONE
        }
    }

    override fun initData() {
        // When the cart list is null or empty, no item views are built and both amounts stay at
        // zero.
        if (!cartList.isNullOrEmpty()) {
            // A user type of 1, which is also the default when none is stored, sees "***" in place
            // of both amounts.
            val userType = SPUtils.getInstance().getInt(SpKeys.USER_TYPE, 1)
            requireView().findViewById<LinearLayout>(R.id.goods_lay).removeAllViews()
            cartList?.forEach {
                val goodsView = ConfirmOrderItemView(requireContext()).apply {
                    setCart(it)
                }
                requireView().findViewById<LinearLayout>(R.id.goods_lay).addView(goodsView)
                itemViews.add(goodsView)
            }
            // payAmount belongs to BasePayFragment and is added to here. For example, items with
            // order amounts 10.00 and 5.50 give an orderAmount of 15.50.
            itemViews.forEach {
                orderAmount = orderAmount.add(it.orderAmount)
                payAmount = payAmount.add(it.payAmount)
            }
            // setScale(2) with no rounding mode needs the sum to have at most two non-zero
            // decimals. A value of 15.5 is shown as 15.50, but 1.005 would throw an
            // ArithmeticException.
            requireView().findViewById<PriceSymbol>(R.id.amount_view).setValueText(
                if (userType == 1) "***" else orderAmount.setScale(2).toPlainString())
            requireView().findViewById<PriceSymbol>(R.id.pay_amount_view).setValueText(
                if (userType == 1) "***" else payAmount.setScale(2).toPlainString())
        }
        // Every record with isDefault == 1 replaces the current address, so the last default wins.
        // With no default and no address yet, the first record is used. An empty list leaves the
        // add-address prompt showing.
        addressViewModel.addressList.observe(viewLifecycleOwner) {
            it?.apply {
                for (item in records) {
                    if (item.isDefault == 1) {
                        address = item
                    }
                }
                if (!records.isNullOrEmpty() && address == null) {
                    address = records[0]
                }
                setAddressData()
            }
        }
        // The progress dialog shown in submit is dismissed for every result. A non-blank result is
        // treated as the order code. The database cleanup runs on IO while orderCodeResult is
        // called right away, without waiting for it.
        viewModel.addResult.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            if (!it.isNullOrBlank()) {
                launch(Dispatchers.IO) {
                    val cartGoodsDao = AppDatabase.instance().cartGoodsDao()
                    val goodsDao = AppDatabase.instance().goodsDao()
                    cartList!!.forEach { cart ->
                        goodsDao.delete(cart.goodsList)
                        // The cart row is read again after its goods are deleted. It is removed
                        // only when no goods remain, and then CartMessage is posted.
                        cartGoodsDao.findCartById(cart.cartGoods.id.toInt())
                            ?.apply {
                                if (goodsList.isNullOrEmpty()) {
                                    cartGoodsDao.delete(cart.cartGoods)
                                }
                            }
                    }
                    EventBus.getDefault().post(CartMessage())
                }
                orderCodeResult(it)
            }
        }
        viewModel.company.observe(viewLifecycleOwner) {
            // True only when a company arrived and its aliAccount is non-empty.
            hasSign = !it?.aliAccount.isNullOrEmpty()
        }
    }

    /**
     * In the null case only the visibility changes. name_tv and address_tv keep whatever text they
     * had before.
     */
    private fun setAddressData() {
        if (address == null) {
            requireView().findViewById<TextView>(R.id.phone_tv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.add_address_tv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.add_address_tv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.phone_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.name_tv).text = address!!.receiptName
            requireView().findViewById<TextView>(R.id.phone_tv).text = address!!.receiptPhone
            requireView().findViewById<TextView>(R.id.address_tv).text = address!!.receiptAddress
        }
    }

    override fun initLis() {
        // Request code 10006 is matched in onActivityResult. The extra asks the address list to
        // return the address the user picks.
        requireView().findViewById<ConstraintLayout>(R.id.address_lay).setOnClickListener {
            startActivityForResult(
                Intent(requireContext(), AddressListActivity::class.java)
                    .putExtra("is_from_select_address", true),
                10006
            )
        }
        // Checks run in order: address first, then project name, then colour. Each failure shows a
        // toast and stops before the pay dialog.
        requireView().findViewById<TextView>(R.id.submit_tv).setOnClickListener {
            if (address == null) {
                ToastUtils.show(R.string.not_find_address)
            } else {
                if (isSpecialGoods) {
                    if (requireView().findViewById<EditText>(R.id.project_name_et).text.toString()
                            .trim().isBlank()
                    ) {
                        ToastUtils.show(R.string.please_input_project_name)
                        return@setOnClickListener
                    }
                }
                if (isSpecialGoods) {
                    if (requireView().findViewById<EditText>(R.id.color_et).text.toString().trim()
                            .isBlank()
                    ) {
                        ToastUtils.show(R.string.please_input_color_no)
                        return@setOnClickListener
                    }
                }
                showPayDialog()
            }
        }
    }

    /**
     * Alipay without signing closes the pay dialog and shows the sign dialog, and nothing is sent.
     */
    override fun submit() {
        if (!hasSign && payWay == PayWay.ALIPAY) {
            payDialog?.dismiss()
            showSignDialog()
            return
        }
        DialogUtil.showProgressDialog(requireContext())
        val payBean = PayBean()
        val orderList = mutableListOf<OrderItemParam>()
        // Each cart becomes one OrderItemParam whose shopId is the cart id. Every unit of every
        // goods becomes one PayGoodsBean. For example, a cart with two goods holding 2 and 1 units
        // produces three entries.
        cartList!!.forEach {
            val orderParam = OrderItemParam()
            orderParam.shopId = it.cartGoods.id
            val goodsList = mutableListOf<PayGoodsBean>()
            it.goodsList.forEach { goods ->
                goods.unitList.forEach { unit ->
                    val payGoods = PayGoodsBean()
                    payGoods.buyNum = unit.buyNum
                    payGoods.goodsId = unit.goodsId
                    payGoods.skuId = unit.skuId
                    payGoods.status = if (isSpecialGoods) 1 else 0
                    goodsList.add(payGoods)
                }
            }
            orderParam.orderGoodsSkuDtos = goodsList
            orderList.add(orderParam)
        }
        payBean.orderItemParam = orderList
        payBean.clientIp = NetworkUtils.getIPAddress(true)
        // This uses the same setScale(2) rule as the displayed amounts, so a sum with more than
        // two non-zero decimals throws here too.
        payBean.payAmount = payAmount.setScale(2).toPlainString() //实付款
        payBean.totalAmount = orderAmount.setScale(2).toPlainString()
        payBean.userAddressId = address!!.id
        payBean.note = requireView().findViewById<EditText>(R.id.message_et).text.toString()
        if (isSpecialGoods) {
            payBean.colourNumber =
                requireView().findViewById<EditText>(R.id.color_et).text.toString().trim()
            payBean.projectName =
                requireView().findViewById<EditText>(R.id.project_name_et).text.toString().trim()
        }
        // Alipay maps to payType 2 and credit pay to 5. Any other pay way leaves payType at the
        // PayBean's own value.
        when (payWay) {
            PayWay.ALIPAY -> payBean.payType = 2
            PayWay.CREDIT_PAY -> payBean.payType = 5
            else -> {}
        }
        viewModel.submit(payBean)
    }

    private fun showSignDialog() {
        val dialog = ZfbNotSignDialog(requireContext())
        requireActivity().apply {
            // The dialog is shown only while the activity is not finishing, because showing a
            // dialog on a finishing activity can fail.
            if (!isFinishing) {
                dialog.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 10006 changes the address. If "address_data" is missing,
        // the address becomes null and the add-address prompt comes back.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10006 -> {
                    address = data?.getParcelableExtra("address_data")
                    setAddressData()
                }
            }
        }
    }


}
