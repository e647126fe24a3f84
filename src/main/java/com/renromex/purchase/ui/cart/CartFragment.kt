/*
 * Shows the shopping cart as one CartItemView per Cart category, fills it from CartViewModel, and
 * lets the user tick goods for checkout or mark them for deletion. Each emission of cartGoodsList
 * replaces datas, rebuilds cartViews and then recomputes the total bar in setTotalPrice. The Cart
 * and Goods objects are shared by datas, the cartViews keys and the item views, so flags set in
 * one place are read in the others. Deletions go to the Room DAOs on the IO dispatcher and then
 * reload through initData; settling filters the checked goods and opens ConfirmOrderActivity.
 * initViewModel must run before initView and initData, since both use the lateinit view models.
 */
package com.renromex.purchase.ui.cart

import android.app.AlertDialog
import android.content.Intent
import android.view.View

import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProvider

import com.common.BaseFragment
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Address
import com.renromex.database.bean.Cart
import com.renromex.database.bean.CartGoods
import com.renromex.database.bean.Goods
import com.renromex.database.dao.CartGoodsDao
import com.renromex.database.dao.GoodsDao
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.event.CartMessage
import com.renromex.purchase.ui.goods.GoodsDetailActivity
import com.renromex.purchase.ui.my.fragment.AddressListViewModel
import com.renromex.purchase.ui.my.order.ConfirmOrderActivity
import com.renromex.purchase.view.CartItemView
import com.util.LogUtils
import com.util.SPUtils
import com.util.constant.BundleKeys
import com.util.constant.SpKeys
import com.util.toast.ToastUtils

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.android.synthetic.main.fragment_cart.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CartFragment : BaseFragment() {
    /**
     * False means ticks select goods for checkout (isCheck); true means ticks mark them for
     * deletion (isDelete). Only changeEditStatus flips it.
     */
    private var isEdit = false
    private lateinit var addressViewModel: AddressListViewModel
    lateinit var cartViewModel: CartViewModel
    /**
     * Counts of selected goods with status 0 and status 1. Only the settle click counts them;
     * setTotalPrice just resets them to zero.
     */
    private var normalGoodsNum: Int = 0
    private var specialGoodsNum: Int = 0

    /**
     * Both DAOs are taken from the AppDatabase singleton when the fragment is built and are used
     * only inside the IO coroutine of the delete click.
     */
    val goodsDao: GoodsDao = AppDatabase.instance().goodsDao()
    val cartDao: CartGoodsDao = AppDatabase.instance().cartGoodsDao()

    private var datas = mutableListOf<Cart>()
    /**
     * Maps each Cart to its view in list order, because mutableMapOf keeps insertion order;
     * addCartView rebuilds it on every non-empty emission.
     */
    val cartViews = mutableMapOf<Cart, CartItemView>()
    private var address: Address? = null
    private var addressList = mutableListOf<Address>()
    private var addressDialog: ChooseAddressDialog? = null
    /**
     * Running total at scale 2; setTotalPrice resets it and adds to it.
     */
    private var totalBig: BigDecimal = BigDecimal("0")

    override fun layoutId(): Int {
        return R.layout.fragment_cart;
    }

    override fun initViewModel() {
        cartViewModel = ViewModelProvider(this).get(CartViewModel::class.java)
        addressViewModel = ViewModelProvider(this).get(AddressListViewModel::class.java)
        // The address request starts as soon as the view models exist; its result arrives through
        // the addressList observer in initData.
        addressViewModel.getAddressList(1)
    }

    override fun initView() {
        cartViewModel.initData()
        // initView can run again while the fragment instance is still registered, because
        // unregistering happens only in onDestroy, and EventBus refuses to register the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
        // Bound to the view lifecycle, so the observer goes away with the view. An empty list
        // clears the views, and setTotalPrice then hides the total bar because cartViews is empty.
        cartViewModel.cartGoodsList.observe(this.viewLifecycleOwner) {
            this.datas = it.toMutableList()
            if (it.isNotEmpty()) {
                loading_view.hideView()
                addCartView(it)
            }else{
                loading_view.showEmpty()
                cart_content_view.removeAllViews()
                cartViews.clear()
            }
            setTotalPrice()
        }
        addressViewModel.addressList.observe(this.viewLifecycleOwner) {
            it?.let {
                addressList.clear()
                // Every record with isDefault 1 gets isSelect set; if several do, the last one
                // becomes the address.
                it.records.forEach { address ->
                    if (address.isDefault == 1) {
                        address.isSelect = true
                        this.address = address
                    }
                }

                // The first record is used only when no address is set yet, so an address chosen
                // from an earlier emission or in the dialog stays.
                if (it.records.isNotEmpty() && this.address == null) {
                    this.address = it.records[0]
                    this.address?.isSelect = true
                }

                setAddressData()
                // The list is filled with the same Address objects whose isSelect flags were set
                // above, and the dialog receives this list.
                addressList.addAll(it.records)
            }
        }
    }

    private fun setAddressData() {
        if (address == null)
            address_tv.text = getString(R.string.not_find_address)
        else
            address_tv.text = getString(R.string.cart_address_str, address?.receiptAddress)
    }

    /**
     * In a view whose hasAllSelect is true, every unit counts; otherwise only goods with isCheck
     * count. Example: with user type 2, units at memberPrice 10.0 × 2 and 5.5 × 1 give 25.50 and
     * totalNum 3. Unchecked goods add zero.
     */
    private fun setTotalPrice() {
        normalGoodsNum = 0
        specialGoodsNum = 0
        var totalNum = 0
        totalBig = 0.toBigDecimal()
        var originPrice: Float
        // When the key is absent, user type 1 is used, which prices by salesPrice and hides the
        // amount below.
        val userType = SPUtils.getInstance().getInt(SpKeys.USER_TYPE, 1)
        if (cartViews.isNotEmpty()) {
            var allSelectFlag = true
            cartViews.forEach { entry ->
                if (entry.value.hasAllSelect()) {
                    entry.key.goodsList.forEach { goods ->
                        goods.unitList.forEach {unit ->
                            originPrice = when (userType) {
                                2 -> unit.memberPrice
                                3 -> unit.stockholderPrice
                                else -> unit.salesPrice
                            }
                            // Float.toBigDecimal goes through the float's decimal string, so 12.5f
                            // × 3 gives 37.5, and setScale(2) makes it 37.50, rounding half up past
                            // two decimals.
                            totalBig = (totalBig + originPrice.toBigDecimal() * unit.buyNum.toBigDecimal()).setScale(2, RoundingMode.HALF_UP)
                            totalNum += unit.buyNum
                        }
                    }
                } else {
                    entry.key.goodsList.forEach { goods ->
                        if (goods.isCheck) {
                            goods.unitList.forEach { unit ->
                                originPrice = when (userType) {
                                    2 -> unit.memberPrice
                                    3 -> unit.stockholderPrice
                                    else -> unit.salesPrice
                                }
                                totalBig = (totalBig + originPrice.toBigDecimal() * unit.buyNum.toBigDecimal()).setScale(2, RoundingMode.HALF_UP)
                                totalNum += unit.buyNum
                            }
                        } else {
                            totalBig = (totalBig + "0".toBigDecimal()).setScale(2)
                        }
                    }
                    allSelectFlag = false
                }
            }
            // The all box is ticked only if every view reports all selected; with no views, it
            // keeps its previous state.
            all_cb.isChecked = allSelectFlag
        }

        // totalNum sums buyNum over units, so selected goods whose units all have buyNum 0 still
        // hide the bar.
        if (totalNum > 0) {
            total_lay.visibility = View.VISIBLE
            total_tv.text =
                getString(R.string.cart_total_str, if (userType == 1) "***" else totalBig.toPlainString())
            settle_tv.text = getString(R.string.cart_settle, totalNum)
        } else
            total_lay.visibility = View.GONE
    }

    override fun initLis() {
        address_tv.setOnClickListener {
            showAddressDialog()
        }

        edit_tv.setOnClickListener {
            changeEditStatus()
        }

        all_cb.setOnClickListener {
            changeAllSelectStatus(all_cb.isChecked)
        }



        // A category with isCheck is sent whole; otherwise a new Cart carries only its checked
        // goods, and categories with none are dropped. Example: one status 0 and one status 1
        // gives the mixed dialog, and two status 1 give the "more" dialog. A single status 1 goes
        // on with GOODS_IS_SPECIAL true.
        settle_tv.setOnClickListener {
            if (datas.isNotEmpty()) {
                val goodsList = mutableListOf<Cart>()
                for (cart in datas) {
                    if (cart.isCheck) //整个分类都勾选了
                        goodsList.add(cart)
                    else {
                        val filterGoodsList = cart.goodsList.filter{ goods -> goods.isCheck }.toMutableList()
                        if (filterGoodsList.isEmpty())
                            continue

                        goodsList.add(Cart(cart.cartGoods, filterGoodsList))
                    }
                }

                normalGoodsNum = 0
                specialGoodsNum = 0
                goodsList.forEach {
                    for (goods: Goods in it.goodsList) {
                        if (goods.status == 0)  //普通商品
                            normalGoodsNum++

                        if (goods.status == 1) //特殊商品
                            specialGoodsNum++
                    }
                }

                // Mixed orders are refused before any screen is opened.
                if (normalGoodsNum > 0 && specialGoodsNum > 0) {//有普通商品也有特殊商品
                    showSpecialGoodsDialog(false)
                    return@setOnClickListener
                }

                if (normalGoodsNum == 0 && specialGoodsNum > 1) { //特殊商品下单超过1种
                    showSpecialGoodsDialog(true)
                    return@setOnClickListener
                }

                // mutableListOf builds an ArrayList on the JVM, so the cast holds. The address may
                // still be null here.
                startActivityForResult(
                    Intent(requireContext(), ConfirmOrderActivity::class.java).putParcelableArrayListExtra(
                        BundleKeys.CART_DATA_LIST, goodsList as ArrayList
                    ).putExtra(BundleKeys.ADDRESS_DATA, address)
                        .putExtra(BundleKeys.GOODS_IS_SPECIAL, specialGoodsNum == 1),
                    10004
                )
            } else {
                ToastUtils.show(R.string.cart_goods_null)
            }
        }

        // A category is queued for removal only when its view reports all selected. Its goods
        // still go through the view's delete and update lists.
        delete_tv.setOnClickListener {
                //处理需要删除的
                val cartList: MutableList<CartGoods> = mutableListOf()
                val deleteGoodsList: MutableList<Goods> = mutableListOf()
                val updateGoodsList: MutableList<Goods> = mutableListOf()
                var goodsList: MutableList<Goods>?
                for (entry in cartViews) {
                    if (entry.value.hasAllSelect())
                        cartList.add(entry.key.cartGoods)

                    goodsList = entry.value.getDeleteGoodsList()
                    if (!goodsList.isNullOrEmpty())
                        deleteGoodsList.addAll(goodsList)

                    goodsList = entry.value.getUpdateGoodsList()
                    if (!goodsList.isNullOrEmpty())
                        updateGoodsList.addAll(goodsList)
                }

            // The marks are read above, before leaving edit mode rebuilds the views.
            launch(Dispatchers.IO) {
                // Goods rows are deleted and updated before their category rows are removed, and
                // the reload runs only after all the writes. A removed category takes its goods.
                if (deleteGoodsList.isNotEmpty())
                    goodsDao.delete(deleteGoodsList)

                if (updateGoodsList.isNotEmpty())
                    goodsDao.update(updateGoodsList)

                cartList.forEach { goodsDao.deleteById(it.id.toInt()) }

                if (cartList.isNotEmpty())
                    cartDao.delete(cartList)

                cartViewModel.initData()
            }
            // This runs at once on the main thread, and leaving edit mode calls initData before
            // the IO writes finish. The reload inside the coroutine is the one ordered after them.
            changeEditStatus()
        }

        // The callback lives with the fragment's lifecycle. Outside edit mode it casts the host to
        // MainActivity, so any other host activity would throw here.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (isEdit)
                changeEditStatus()
            else
                (requireActivity() as MainActivity).exit()
        }
    }

    /**
     * Each view gets the current isEdit before setCart so that it renders in the right mode, and
     * all views get a fresh listener from getUpdateLis.
     */
    private fun addCartView(datas: List<Cart>) {
        //列表content
        cart_content_view.removeAllViews()
        cartViews.clear()
        for (data in datas) {
            val cartView = CartItemView(requireContext())
            cartView.setIsEdit(isEdit)
            cartView.setCart(data)
            cartView.updateListener = getUpdateLis()
            cart_content_view.addView(cartView)
            cartViews[data] = cartView
        }
    }

    private fun getUpdateLis(): CartSourceListener {
        return object : CartSourceListener {
            override fun click(goods: Goods, cartView: CartItemView) {
                LogUtils.e("cdq", goods)
                startActivity(
                    Intent(requireContext(), GoodsDetailActivity::class.java).putExtra(
                        BundleKeys.GOODS_ID,
                        goods.goodsId
                    )
                )
            }

            /**
             * An empty list leaves the total untouched.
             */
            override fun refreshGoods(goodsList: List<Goods>, cartView: CartItemView) {
                if (goodsList.isNotEmpty())
                    setTotalPrice()
            }
        }
    }

    /**
     * Sets isDelete in edit mode or isCheck otherwise, on each category and each of its goods. It
     * then re-renders every view with the same Cart objects. The total is recomputed only outside
     * edit mode, because it is hidden in edit mode.
     */
    private fun changeAllSelectStatus(checked: Boolean) {
        if (datas.isNotEmpty()) {
            for (cart in datas) {
                if (isEdit)
                    cart.isDelete = checked
                else
                    cart.isCheck = checked

                if (cart.goodsList.isNullOrEmpty()) continue

                for (goods: Goods in cart.goodsList) {
                    if (isEdit) {
                        goods.isDelete = checked
                    } else
                        goods.isCheck = checked
                }
            }

            for (entry in cartViews) {
                entry.value.setIsEdit(isEdit)
                entry.value.setCart(entry.key)
            }

            if (!isEdit)
                setTotalPrice()
        }
    }

    /**
     * Every view is re-rendered in the new mode. Entering edit mode swaps the settle and total
     * texts for the delete button and clears the all box. Leaving it reloads from the view model,
     * whose emission rebuilds the views and the total bar through initData.
     */
    private fun changeEditStatus() {
        isEdit = !isEdit
        for (entry in cartViews) {
            entry.value.setIsEdit(isEdit)
            entry.value.setCart(entry.key)
        }

        if (isEdit) {
            edit_tv.text = getString(R.string.complete)
            settle_tv.visibility = View.GONE
            total_tv.visibility = View.GONE
            delete_tv.visibility = View.VISIBLE
            total_lay.visibility = View.VISIBLE
            all_cb.isChecked = false
        } else {
            edit_tv.text = getString(R.string.edit)
            delete_tv.visibility = View.GONE
            settle_tv.visibility = View.VISIBLE
            total_tv.visibility = View.VISIBLE
            cartViewModel.initData()
        }
    }

    /**
     * The dialog is built once and then reused. Choosing an item replaces address and its label
     * but leaves the isSelect flags as they are.
     */
    private fun showAddressDialog() {
        if (addressDialog == null) {
            addressDialog = ChooseAddressDialog(requireContext()).apply {
                onItemSelectListener = object : ChooseAddressDialog.OnItemSelectListener {
                    override fun selected(item: Address) {
                        address = item
                        setAddressData()
                    }

                }

            }
        }

        // The list is handed over on each show, after show, so the dialog sees the current
        // addressList contents.
        if (!requireActivity().isFinishing && !addressDialog!!.isShowing) {
            addressDialog?.show()
            addressDialog?.setAddressList(addressList)
        }

    }

    /**
     * True gives the message for more than one special item; false gives the one for normal and
     * special goods mixed.
     */
    private fun showSpecialGoodsDialog(more: Boolean) {
        val dialog =
            AlertDialog.Builder(requireContext()).setMessage(if (more) R.string.order_has_more_special_goods else R.string.order_has_special_goods)
                .setPositiveButton(R.string.sure) { dialog, which ->
                    dialog.dismiss()
                }.create()

        if (!requireActivity().isFinishing)
            dialog.show()
    }


    /**
     * Delivered on the main thread; any CartMessage reloads the cart while the fragment stays
     * registered, from initView until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CartMessage) {
        cartViewModel.initData()
    }

    companion object {

        fun newInstance(): CartFragment {
            return CartFragment()
        }
    }
}
