/*
 * Collects and submits a refund or after-sale application for one order. Order code, status, type
 * and goods come from the chained setters before the fragment is shown, or from saved state after
 * recreation. initView loads a reason list from the server config, sets up a picker of up to three
 * images and shows the paid amount from the goods. Each picked image is uploaded at once, and the
 * returned server image is added to imageList. The submit button checks the amount and the chosen
 * reason, then sends the application as JSON through the view model, whose result closes the
 * activity.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.renromex.database.bean.Goods
import com.renromex.database.bean.RefundApplyBean
import com.renromex.database.bean.SysConfig
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.renromex.purchase.common.SysConfigViewModel
import com.renromex.purchase.http.FileService
import com.renromex.purchase.view.PriceSymbol
import com.renromex.purchase.view.RefundApplyItemView
import com.renladex.RetrofitManage
import com.util.DecimalDigitsInputFilter
import com.util.ScreenUtils
import com.util.toast.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.math.BigDecimal
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RefundAfterSaleApplyFragment : BaseFragment() {
    private lateinit var viewModel: RefundAfterSaleApplyViewModel
    private lateinit var imageProxy: MultiChooseImageProxy
    private lateinit var configViewModel: SysConfigViewModel
    private var orderCode = ""
    private var orderStatus = 0
    private var refundType = 0
    /**
     * Server images whose uploads succeeded, in the order the responses arrive rather than the
     * order picked; each carries its local sourcePath so a deletion in the picker can find it.
     */
    val imageList = mutableListOf<ServerImg>()
    private var goodsList: List<Goods>? = null
    /**
     * The paid total read from the order view in initView; it is the upper limit for the refund
     * and the fallback shown when the amount field holds no number.
     */
    private var payAmount = BigDecimal("0")
    /**
     * Starts empty, so chooseCause offers an empty list until the config observer delivers a
     * non-empty result.
     */
    private var configList: List<SysConfig> = mutableListOf()
    /**
     * Holds the label picked in chooseGoodsStatus, which is also written into goods_status_tip.
     */
    private var goodsStatus = ""
    /**
     * The config name picked in chooseCause; submit is refused while this is blank.
     */
    private var returnCause = ""

    companion object {
        fun newInstance() = RefundAfterSaleApplyFragment()
    }

    /**
     * These setters chain and are read in initView, so they must be called before the fragment is
     * shown. The values are held in fields, which onSaveInstanceState keeps for a recreated
     * fragment.
     */
    fun setOrderCode(orderCode: String): RefundAfterSaleApplyFragment {
        this.orderCode = orderCode
        return this
    }

    fun setOrderStatus(orderStatus: Int): RefundAfterSaleApplyFragment {
        this.orderStatus = orderStatus
        return this
    }

    fun setType(type: Int): RefundAfterSaleApplyFragment {
        this.refundType = type
        return this
    }

    fun setGoodsList(goodsList: List<Goods>): RefundAfterSaleApplyFragment {
        this.goodsList = goodsList
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation savedInstanceState is null and the setter values stand; on recreation
        // these keys must match the ones written in onSaveInstanceState.
        savedInstanceState?.apply {
            orderCode = getString("order_code", "")
            orderStatus = getInt("order_status")
            refundType = getInt("refund_return_type")
            goodsList = getParcelableArrayList("goods_source")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("order_code", orderCode)
        outState.putInt("order_status", orderStatus)
        outState.putInt("refund_return_type", refundType)
        // putParcelableArrayList needs an ArrayList, so the list is copied; a null goodsList is
        // stored as null.
        outState.putParcelableArrayList("goods_source", goodsList?.let { ArrayList(it) })
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[RefundAfterSaleApplyViewModel::class.java]
        configViewModel = ViewModelProvider(this)[SysConfigViewModel::class.java]
    }

    override fun initView() {
        // Type 3 hides the goods status row, shows the return type row and loads the
        // APPLICATION_REFUND_RETURN list; any other type loads APPLICATION_REFUND_REASON. Either
        // way, that list becomes the choices in chooseCause.
        if (refundType == 3) {
            requireView().findViewById<TextView>(R.id.goods_status_tip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.goods_status_star).visibility = View.GONE
            //退货类型
            requireView().findViewById<TextView>(R.id.return_type).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.return_type_tip).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.goods_status_tv).text =
                getString(R.string.refund_goods_return_type)
            configViewModel.getConfigList("APPLICATION_REFUND_RETURN")
        } else {
            configViewModel.getConfigList("APPLICATION_REFUND_REASON")
        }
        requireView().findViewById<RecyclerView>(R.id.img_recycler).also {
            it.layoutManager = GridLayoutManager(context, 4)
        }.apply {
            val itemDecoration = DividerItemDecoration(this@RefundAfterSaleApplyFragment.context, DividerItemDecoration.HORIZONTAL)
            // The !! throws if the divider drawable cannot be loaded.
            itemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_trans_h_5dp)!!)
            addItemDecoration(itemDecoration)
        }
        imageProxy = MultiChooseImageProxy(requireContext(), requireView().findViewById<RecyclerView>(R.id.img_recycler), null, R.mipmap.icon_upload_docment, object : MultipleChoiceClickLisenter {
            override fun deletePhotoClick(imagePath: String, position: Int) {
                // Every entry with the deleted path is removed, so duplicates go too; the position
                // argument is not used.
                val iterator = imageList.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().sourcePath == imagePath) {
                        iterator.remove()
                    }
                }
            }

            override fun selectedImages(imageInfos: MutableList<PhoneImageInfo>) {
                // Picking three images shows a progress dialog that closes after a fixed 3
                // seconds, whether or not the uploads have finished.
                if (imageInfos.size > 2) {
                    DialogUtil.showProgressDialog(context)
                    requireView().findViewById<RecyclerView>(R.id.img_recycler).postDelayed({
                        DialogUtil.dismissProgressDialog()
                    }, 3000)
                }
                for (info in imageInfos) {
                    // A null path becomes an empty path, which does not exist, so that image is
                    // skipped without a message.
                    val file = File(info.path ?: "")
                    if (file.exists()) {
                        val builder: MultipartBody.Builder = MultipartBody.Builder()
                        // Each file is sent as its own request, so uploads run side by side and
                        // complete in any order.
                        builder.addFormDataPart("file", file.name, RequestBody.create("img/*".toMediaType(), file))
                        builder.addFormDataPart("changeName", "true")
                        RetrofitManage.getService(FileService::class.java).postFileRx(builder.build())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpBaseObserver<HttpResult<ServerImg>>() {
                                override fun succeed(t: HttpResult<ServerImg>) {
                                    if (t.code == 0) {
                                        // The local path is stored on the server image so
                                        // deletePhotoClick can find it again. Only results with
                                        // code 0 are kept, so an image whose upload fails stays
                                        // visible in the picker but is never submitted; its
                                        // message is shown.
                                        t.body.apply { sourcePath = info.path!! }.also { imageList.add(it) }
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
        })
        // Caps the picker at three images.
        imageProxy.canChooseNumber = 3
        // The !! throws if setGoodsList was never called and no saved list was restored.
        requireView().findViewById<RefundApplyItemView>(R.id.order_view).setOrder(goodsList!!)
        payAmount = requireView().findViewById<RefundApplyItemView>(R.id.order_view).getOrderAmount()
        // setScale(2) with no rounding mode throws if the total has more than two decimals; for
        // example, 12.5 becomes "12.50".
        val price = payAmount.setScale(2).toPlainString()
        requireView().findViewById<PriceSymbol>(R.id.amount_tip).setValueText(price)
        requireView().findViewById<EditText>(R.id.amount_et).hint = getString(R.string.refund_money_amount_tip,price)
        requireView().findViewById<EditText>(R.id.amount_et).filters = arrayOf(DecimalDigitsInputFilter(13, 2))
    }

    override fun initData() {
        configViewModel.configList.observe(viewLifecycleOwner) {
            // Null or empty results are ignored, so an earlier non-empty list is kept.
            if (!it.isNullOrEmpty()) {
                configList = it
            }
        }
        viewModel.refundResult.observe(viewLifecycleOwner) {
            // The progress dialog shown on submit is closed for both outcomes; on false the form
            // stays open, and no message is shown here.
            DialogUtil.dismissProgressDialog()
            if (it) {
                ToastUtils.show(R.string.refund_apply_succeed)
                // RESULT_OK reaches whichever activity started this one, and finish closes the
                // screen.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }
    }

    override fun initLis() {
        requireView().findViewById<TextView>(R.id.amount_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // amount_tip mirrors whatever is typed and is the value submitted, so submitting
                // without typing, or with no number left in the field, sends the full paid amount
                // shown in initView.
                requireView().findViewById<PriceSymbol>(R.id.amount_tip).setValueText(s?.run { toString() }?.takeIf { it.toBigDecimalOrNull() != null } ?: payAmount.setScale(2).toPlainString())
            }
        })
        requireView().findViewById<TextView>(R.id.goods_status_tip).setOnClickListener {
            chooseGoodsStatus()
        }
        requireView().findViewById<TextView>(R.id.cause_tip).setOnClickListener {
            chooseCause()
        }
        requireView().findViewById<TextView>(R.id.submit_btn).setOnClickListener {
            // amount_tip always holds a number, set in initView or by afterTextChanged, so this
            // parse gets a valid value.
            val refundMoney = BigDecimal(requireView().findViewById<PriceSymbol>(R.id.amount_tip).getValue())
            // For example, with 100.00 paid and 120 typed, diff is -20 and the request is refused;
            // an amount equal to the paid total, or zero, passes.
            val diff = payAmount.subtract(refundMoney).toDouble()
            if (diff < 0) {
                // 退款金额比支付的金额高
                ToastUtils.show(getString(R.string.refund_money_amount_max,payAmount.setScale(2).toPlainString()))
                return@setOnClickListener
            }
            // The reason is checked only after the amount, so an over-limit amount is reported
            // first.
            if (returnCause.isBlank()) {
                ToastUtils.show(R.string.please_choose_refund_cause)
                return@setOnClickListener
            }

            // This dialog stays up until the refundResult observer dismisses it.
            DialogUtil.showProgressDialog(requireContext())
            val note = requireView().findViewById<EditText>(R.id.remark_et).text.toString().trim()
            val bean = RefundApplyBean().apply {
                this.orderCode = this@RefundAfterSaleApplyFragment.orderCode
                this.applicationType = this@RefundAfterSaleApplyFragment.refundType
                // A typed "5" is sent as "5.00".
                this.refundAmount = refundMoney.setScale(2).toPlainString()
                this.refundReason = returnCause
                // The note and images are set only when present; otherwise the bean keeps its own
                // defaults for those fields.
                if (note.isNotBlank()) {
                    this.refundNote = note
                }
                if (imageList.isNotEmpty())
                    this.payVoucherAddress = imageList
            }

            // fastjson turns the bean into the JSON string that addRefund sends.
            viewModel.addRefund(JSON.toJSONString(bean))
        }
    }

    /**
     * 选择商品的状态
     */
    private fun chooseGoodsStatus() {
        // The choices come from a fixed resource array, not from the server config.
        val items = resources.getStringArray(R.array.refund_goods_status_items)
        val alertDialog: AlertDialog = AlertDialog.Builder(requireContext())
            .setItems(items) { dialog, which ->
                goodsStatus = items[which]
                requireView().findViewById<TextView>(R.id.goods_status_tip).text = goodsStatus
            }
            .create()
        // The dialog is not shown while the host activity is finishing, since a window cannot be
        // added to an activity that is going away.
        if (!requireActivity().isFinishing) {
            alertDialog.show()
            alertDialog.window?.setGravity(Gravity.BOTTOM)
            // The dialog sits at the bottom and spans the full screen width.
            alertDialog.window?.attributes?.apply {
                width = ScreenUtils.getScreenWidth()
            }
        }

    }

    /**
     *  选择退款原因
     */
    private fun chooseCause() {
        // Only the configName of each entry is listed, so the chosen name string is what gets sent
        // as refundReason.
        val items = configList.map {
            it.configName
        }.toTypedArray()
        val alertDialog: AlertDialog = AlertDialog.Builder(requireContext())
            .setItems(items) { dialog, which ->
                returnCause = items[which]
                requireView().findViewById<TextView>(R.id.cause_tip).text = returnCause
            }
            .create()
        if (!requireActivity().isFinishing) {
            alertDialog.show()
            alertDialog.window?.setGravity(Gravity.BOTTOM)
            alertDialog.window?.attributes?.apply {
                width = ScreenUtils.getScreenWidth()
            }
        }

    }

    override fun layoutId(): Int {
        // Supplies the layout that holds every view id looked up above.
        return R.layout.refund_after_sale_apply_fragment;
    }
}
