/*
 * Fragment screen for applying to exchange goods from an order: the caller passes the order code,
 * status and goods through chained setters. The user then picks replacement goods, a reason, a
 * delivery address, an optional remark and voucher images. Addresses and reason options come from
 * two view models that start fetching in initViewModel and deliver their results as LiveData
 * observed in initData. Chosen goods and a newly picked address come back through onActivityResult
 * under their request codes. Each picked image is uploaded right away, and only server-accepted
 * results enter imageList. Submit validates the form, builds a RefundApplyBean, serializes it with
 * fastjson and hands it to the refund view model, whose result closes the activity.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.solrolix.MultiChooseImageProxy
import com.solrolix.entity.PhoneImageInfo
import com.solrolix.util.MultipleChoiceClickLisenter
import com.common.BaseFragment
import com.nordatec.view.dialog.DialogUtil
import com.data.HttpResult
import com.http.HttpBaseObserver
import com.renromex.database.bean.Address
import com.renromex.database.bean.ExchangeGood
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.bean.RefundApplyBean
import com.renromex.database.bean.SysConfig
import com.renromex.database.image.ServerImg
import com.renromex.database.model.BeanModel
import com.renromex.purchase.R
import com.renromex.purchase.common.SysConfigViewModel
import com.renromex.purchase.http.FileService
import com.renromex.purchase.ui.my.AddressListActivity
import com.renromex.purchase.ui.my.fragment.AddressListViewModel
import com.renromex.purchase.ui.my.order.ChooseExchangeGoodsActivity
import com.renromex.purchase.view.RefundApplyItemView
import com.renladex.RetrofitManage
import com.util.ScreenUtils
import com.util.toast.ToastUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.math.BigDecimal

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Screen for the exchange variant of an after-sale application; its layout comes from layoutId and
 * its lifecycle hooks are driven by BaseFragment.
 */
class RefundAfterSaleApplyChangeFragment : BaseFragment() {
    companion object {
        fun newInstance() = RefundAfterSaleApplyChangeFragment()
    }

    /**
     * Sends the serialized application in addRefund and reports the outcome through refundResult.
     */
    private lateinit var viewModel: RefundAfterSaleApplyViewModel

    private lateinit var imageProxy: MultiChooseImageProxy

    /**
     * Stays empty until setOrderCode runs or saved state restores it, and is copied as-is into the
     * submitted bean.
     */
    private var orderCode: String = ""

    private lateinit var addressViewModel: AddressListViewModel

    /**
     * Null until the address list arrives or the user picks one, and submit refuses to proceed
     * while it is null.
     */
    private var address: Address? = null

    /**
     * The setters return this so they can be chained after newInstance(). onSaveInstanceState
     * keeps their values for a recreated fragment.
     */
    fun setOrderCode(orderCode: String): RefundAfterSaleApplyChangeFragment {
        this.orderCode = orderCode
        return this
    }

    /**
     * Saved and restored together with the other caller-supplied values.
     */
    private var orderStatus: Int = 0

    fun setOrderStatus(orderStatus: Int): RefundAfterSaleApplyChangeFragment {
        this.orderStatus = orderStatus
        return this
    }

    /**
     * initView and the goods chooser click both dereference this with !!, so it must be set or
     * restored before the view is built.
     */
    private var goodsList: List<Goods>? = null

    fun setGoodsList(goodsList: List<Goods>): RefundAfterSaleApplyChangeFragment {
        this.goodsList = goodsList
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null and the setter values stand; on recreation the
        // fields are re-read under the same keys onSaveInstanceState writes.
        savedInstanceState?.apply {
            orderCode = getString("order_code", "")
            orderStatus = getInt("order_status")
            goodsList = getParcelableArrayList("goods_source")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("order_code", orderCode)
        outState.putInt("order_status", orderStatus)
        // putParcelableArrayList needs an ArrayList, so the list is copied into one; a null
        // goodsList stores null.
        outState.putParcelableArrayList("goods_source", goodsList?.let { ArrayList(it) })
    }

    override fun initViewModel() {
        // ViewModelProvider(this) scopes all three view models to this fragment, so they survive
        // configuration changes but are not shared with the activity.
        viewModel = ViewModelProvider(this).get(RefundAfterSaleApplyViewModel::class.java)
        addressViewModel = ViewModelProvider(this).get(AddressListViewModel::class.java)
        configViewModel = ViewModelProvider(this).get(SysConfigViewModel::class.java)

        // Requests only the first page of addresses; the default-address choice in initData works
        // from that page's records.
        addressViewModel.getAddressList(1)
        configViewModel.getConfigList("APPLICATION_REFUND_RETURN")
    }

    override fun initView() {
        // Four image cells per row in the voucher grid.
        requireView().findViewById<RecyclerView>(R.id.img_recycler).layoutManager =
            GridLayoutManager(context, 4)
        val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)

        // The horizontal divider drawable supplies the gap between columns; the !! assumes the
        // drawable resource exists.
        divider.setDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.divider_trans_h_5dp)!!)
        requireView().findViewById<RecyclerView>(R.id.img_recycler).addItemDecoration(divider)

        imageProxy = MultiChooseImageProxy(
            this.requireContext(),
            requireView().findViewById<RecyclerView>(R.id.img_recycler),
            null,
            R.mipmap.icon_upload_docment,
            object : MultipleChoiceClickLisenter {
                override fun deletePhotoClick(imagePath: String, position: Int) {
                    // Removing through the iterator avoids a ConcurrentModificationException, and
                    // every entry whose sourcePath matches is dropped, not just the first.
                    val iterator = imageList.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().sourcePath == imagePath) {
                            iterator.remove()
                        }
                    }
                }

                override fun selectedImages(imageInfos: MutableList<PhoneImageInfo>) {
                    // The progress dialog appears only when several images are picked at once.
                    if (imageInfos.size > 1) {
                        DialogUtil.showProgressDialog(this@RefundAfterSaleApplyChangeFragment.context)
                        // Hide the progress dialog after a fixed delay instead of waiting for every upload
                        requireView().findViewById<RecyclerView>(R.id.img_recycler).postDelayed({
                            DialogUtil.dismissProgressDialog()
                        }, 3000)
                    }
                    for (imageInfo in imageInfos) {
                        // A null path becomes File(""), which does not exist, so that image is
                        // skipped without an upload.
                        val source = File(imageInfo.path ?: "")
                        if (source.exists()) {
                            // Each image is sent as its own request, with a "file" part and a
                            // "changeName" flag set to "true".
                            val builder = MultipartBody.Builder()
                            builder.addFormDataPart(
                                "file", source.name, RequestBody.create(
                                    "img/*".toMediaType(), source
                                )
                            )
                            builder.addFormDataPart("changeName", "true")
                            // Network work runs on the io scheduler and the callbacks on the main
                            // thread, so imageList is only modified on the main thread.
                            RetrofitManage.getService(FileService::class.java).postFileRx(builder.build())
                                .subscribeOn(Schedulers.io()).observeOn(
                                    AndroidSchedulers.mainThread()
                                ).subscribe(object : HttpBaseObserver<HttpResult<ServerImg>>() {
                                    override fun succeed(t: HttpResult<ServerImg>) {
                                        // Only a response with code 0 adds the image. A failed or
                                        // rejected upload leaves the picker showing an image that
                                        // is not in imageList, and its message is shown.
                                        if (t.code == 0) {
                                            val data = t.body
                                            // Storing the local path is what lets deletePhotoClick
                                            // find this server image when the user removes the
                                            // picture.
                                            data.sourcePath = imageInfo.path!!
                                            this@RefundAfterSaleApplyChangeFragment.imageList.add(data)
                                        } else {
                                            ToastUtils.show(t.message)
                                        }
                                    }

                                    // HttpBaseObserver has already shown timeouts, refused
                                    // connections and HTTP errors.
                                    override fun failed(e: Throwable) {
                                    }
                                })
                        }
                    }
                }
            }
        )

        // Caps how many images the chooser accepts at three.
        imageProxy.canChooseNumber = 3

        // The order view renders the caller's goods, and the amount it computes is then read back
        // into payAmount.
        requireView().findViewById<RefundApplyItemView>(R.id.order_view).setOrder(goodsList!!)

        payAmount = requireView().findViewById<RefundApplyItemView>(R.id.order_view).getOrderAmount()
    }

    /**
     * Server images in the order their uploads succeeded, which can differ from the order they
     * were picked because the requests run concurrently.
     */
    val imageList: MutableList<ServerImg> = mutableListOf()
    /**
     * Set only from the goods chooser result and passed back into the chooser, so reopening it
     * starts from the previous selection.
     */
    private var unitList: ArrayList<GoodsUnit>? = null
    private var payAmount: BigDecimal = BigDecimal("0")
    private lateinit var configViewModel: SysConfigViewModel
    /**
     * Stays empty until the config list arrives; until then the reason dialog has no items.
     */
    private var configList: List<SysConfig> = arrayListOf()

    override fun initData() {
        // For example, records [A default, B, C default] select C, because a later default
        // overwrites an earlier one; records with no default select the first record.
        addressViewModel.addressList.observe(viewLifecycleOwner) {
            if (it != null) {
                it.records.forEach { address ->
                    if (address.isDefault == 1) {
                        this.address = address
                    }
                }

                // Falls back to the first record only when no record is marked default.
                if (!it.records.isNullOrEmpty() && this.address == null) {
                    this.address = it.records[0]
                }
                setAddressData()
            }
        }

        // A null or empty result keeps the previous list rather than clearing it.
        configViewModel.configList.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                configList = it
            }
        }

        // The progress dialog shown at submit is closed on both outcomes; only success sets
        // RESULT_OK and finishes the activity.
        viewModel.refundResult.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            if (it) {
                ToastUtils.show(R.string.refund_apply_succeed)
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }
    }

    /**
     * With no address the three fields keep whatever text they already show.
     */
    private fun setAddressData() {
        if (this.address != null) {
            requireView().findViewById<TextView>(R.id.address_name_tv).text = address!!.receiptName
            requireView().findViewById<TextView>(R.id.phone_tv).text = address!!.receiptPhone
            requireView().findViewById<TextView>(R.id.address_tv).text = address!!.receiptAddress
        }
    }

    override fun initLis() {
        requireView().findViewById<TextView>(R.id.goods_tip).setOnClickListener {
            // Sends a fresh ArrayList copy of the goods plus the current unitList; request code
            // 10013 is matched in onActivityResult.
            startActivityForResult(
                Intent(requireContext(), ChooseExchangeGoodsActivity::class.java).putParcelableArrayListExtra(
                    "goods_source",
                    arrayListOf<Goods>().apply { addAll(goodsList!!) }
                ).putParcelableArrayListExtra("goods_unit_list", unitList),
                10013
            )
        }

        requireView().findViewById<TextView>(R.id.address_title_tv).setOnClickListener {
            // Opens the address list in selection mode; request code 10006 is matched in
            // onActivityResult.
            startActivityForResult(
                Intent(requireContext(), AddressListActivity::class.java).putExtra(
                    "is_from_select_address",
                    true
                ), 10006
            )
        }

        requireView().findViewById<TextView>(R.id.cause_tip).setOnClickListener {
            chooseCause()
        }

        requireView().findViewById<TextView>(R.id.submit_btn).setOnClickListener {
            // Checks run in this order: goods, then reason, then address, and only the first
            // failing check shows a message.
            if (unitList.isNullOrEmpty()) {
                ToastUtils.show(R.string.please_choose_exchange_goods)
            } else if (returnCause.isBlank()) {
                ToastUtils.show(R.string.please_choose_exchange_cause)
            } else if (this.address == null) {
                ToastUtils.show(R.string.not_find_address)
            } else {
                DialogUtil.showProgressDialog(requireContext())
                val remark: String = requireView().findViewById<EditText>(R.id.remark_et).text.toString().trim()
                val refundApply = RefundApplyBean()
                refundApply.orderCode = orderCode
                // The application type is sent as the fixed value 1 for this screen.
                refundApply.applicationType = 1
                refundApply.exchangeReason = returnCause
                // A remark of only spaces trims to "" and is left unset, and so is an empty
                // voucher list.
                if (remark.isNotBlank()) refundApply.exchangeExplain = remark
                if (imageList.isNotEmpty()) refundApply.exchangeVoucherAddress = imageList

                val exchangeGoods = mutableListOf<ExchangeGood>()
                // Each chosen GoodsUnit becomes one ExchangeGood carrying its quantity, SKU, price
                // and a copied list of icon paths.
                unitList?.forEach {
                    exchangeGoods.add(
                        ExchangeGood(
                            it.buyNum,
                            it.skuId,
                            it.skuName,
                            it.salesPrice,
                            it.skuIconPath.toMutableList()
                        )
                    )
                }

                address?.let {
                    refundApply.receiverDetailAddress = it.receiptAddress
                    refundApply.receiverName = it.receiptName
                    refundApply.receiverPhone = it.receiptPhone
                }

                refundApply.exchangeGoods = exchangeGoods
                // The view model receives the bean as a JSON string rather than as an object.
                viewModel.addRefund(JSON.toJSONString(refundApply))
            }
        }
    }

    private var returnCause: String = ""

    private fun chooseCause() {
        // The names are captured when the dialog is built, so the clicked index maps straight back
        // to the reason text shown.
        val causeNames = configList.map { it.configName }.toTypedArray()
        val dialog = AlertDialog.Builder(requireContext()).setItems(causeNames) { _, index ->
            returnCause = causeNames[index]
            requireView().findViewById<TextView>(R.id.cause_tip).text = returnCause
        }.create()
        // A dialog is not shown while the host activity is finishing, because it would have no
        // live window to attach to.
        if (!requireActivity().isFinishing) {
            dialog.show()
            dialog.window?.setGravity(Gravity.BOTTOM)

            // Sets the window's width attribute to the screen width after show, with the dialog
            // anchored to the bottom.
            dialog.window?.attributes?.run {
                width = ScreenUtils.getScreenWidth()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == 10013) {
            if (data != null) {
                // For example, units with buyNum 2 and unitName "" and with buyNum 3 and unitName
                // "box" give count 5 and the label "box"; a total of 0 restores the choose prompt.
                unitList = data.getParcelableArrayListExtra("goods_unit_list")
                val count: Int = unitList?.sumOf { it.buyNum } ?: 0
                var unitName = ""
                unitList?.forEach {
                    // The first non-blank unit name wins, and later names are ignored.
                    if (unitName.isBlank()) unitName = it.unitName ?: ""
                }
                requireView().findViewById<TextView>(R.id.goods_tip).text =
                    if (count > 0) getString(R.string.order_goods_total_str, count, unitName) else getString(R.string.please_choose)
            }
        }

        if (Activity.RESULT_OK == resultCode && requestCode == 10006) {
            // A missing intent or extra sets address to null, so setAddressData keeps the old text
            // and submit asks for an address again.
            address = data?.getParcelableExtra("address_data")
            setAddressData()
        }
    }

    /**
     * Layout inflated by BaseFragment for this screen.
     */
    override fun layoutId(): Int = R.layout.refund_after_sale_apply_change_fragment
}
