/*
 * Shows a chosen month's invoice data in two paged tabs: orders still awaiting an invoice and
 * invoices already issued. List requests go to MyInvoiceViewModel, and its LiveData results come
 * back through the observers set up in initData. Those observers replace or append adapter
 * contents based on a page counter kept separately for each tab. The isNot flag marks the visible
 * tab, and each observer drops results meant for the other tab. Tapping a pending order opens a
 * title chooser, then a type dialog, whose submission posts a JSON PostInvoiceBean. Header add and
 * edit go through InvoiceActivity, and header deletion goes through a confirm alert; both end by
 * reloading the header list.
 */
package com.renromex.purchase.ui.my.invoice.fragment

import android.app.Activity
import android.content.Intent
import android.text.Html

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.solrolix.PhotoViewActivity
import com.common.BaseFragment
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.bean.Invoice
import com.renromex.database.bean.InvoiceHeader
import com.renromex.database.bean.Order
import com.renromex.database.bean.PostInvoiceBean
import com.renromex.purchase.R
import com.renromex.purchase.common.CalendarDialogUtil
import com.renromex.purchase.ui.my.dialog.ChooseInvoiceTitleDialog
import com.renromex.purchase.ui.my.dialog.InvoiceTypeDialog
import com.renromex.purchase.ui.my.invoice.InvoiceActivity
import com.renromex.purchase.ui.my.invoice.adapter.InvoiceDoneAdapter
import com.renromex.purchase.ui.my.invoice.adapter.InvoiceNotAdapter
import com.renromex.purchase.view.InvoiceOderView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.util.ColorUtils
import com.util.DateUtil
import com.util.TimeUtils
import com.util.toast.ToastUtils
import kotlinx.android.synthetic.main.my_invoice_fragment.*

import java.util.Calendar

/**
 * 我的发票管理
 */
class MyInvoiceFragment : BaseFragment(), OnRefreshLoadMoreListener {

    /**
     * Selection mode flag flipped by chooseOrder; false is the normal list mode.
     */
    private var chooseMore = false
    /**
     * Replaced by the header list observer whenever a non-null result arrives, and handed to the
     * title chooser each time it is shown.
     */
    private var invoiceTitleList: MutableList<InvoiceHeader> = mutableListOf()
    /**
     * Year-month string in "yyyy-MM" form, sent with every list request; set in initView and by
     * the month picker.
     */
    private var monthStr = ""
    /**
     * Pages are 1-based: onRefresh resets to 1, onLoadMore pre-increments, and a failed later page
     * decrements it again.
     */
    private var notPageNo = 1
    private var donePageNo = 1
    /**
     * Header from the latest DELETE click in the chooser, kept so it can be removed from the open
     * dialog after the server confirms the delete.
     */
    private var deleteHeader: InvoiceHeader? = null
    /**
     * True while wait_rb is checked; observers, refresh and load-more all branch on it.
     */
    private var isNot = true
    /**
     * Both dialogs are built lazily on first use and then reused, so their listeners are attached
     * only once.
     */
    private var chooseTitleDialog: ChooseInvoiceTitleDialog? = null
    private var invoiceTypeDialog: InvoiceTypeDialog? = null

    //当前申请发票使用的抬头
    private lateinit var typeHeader: InvoiceHeader

    /**
     * Created in initViewModel; initView already calls it, so initViewModel must run first.
     */
    lateinit var viewModel: MyInvoiceViewModel

    /**
     * Not private, and its selectItem supplies the order data when an invoice is submitted.
     */
    lateinit var notAdapter: InvoiceNotAdapter
    private lateinit var doneAdapter: InvoiceDoneAdapter

    companion object {
        fun newInstance(): MyInvoiceFragment {
            return MyInvoiceFragment()
        }
    }

    override fun layoutId(): Int {
        return R.layout.my_invoice_fragment
    }

    override fun initViewModel() {
        // Scoped to this fragment; the header list is requested at once so the chooser has titles
        // before the first tap.
        viewModel = ViewModelProvider(this).get(MyInvoiceViewModel::class.java)
        viewModel.getHeaderList()
    }

    override fun initView() {
        // The screen opens on the current month, and the picker button shows the same string.
        monthStr = DateUtil.getCurrentTime("yyyy-MM")
        date_btn.text = monthStr

        initRecycler(
            recycler_view,
            LinearLayoutManager(requireContext()),
            R.drawable.divider_trans_v_10dp
        )

        initRecycler(
            done_recycle,
            LinearLayoutManager(requireContext()),
            R.drawable.divider_trans_v_10dp
        )

        // Both adapters start empty and are filled only by the list observers.
        notAdapter = InvoiceNotAdapter(requireContext(), mutableListOf())
        recycler_view.adapter = notAdapter

        doneAdapter = InvoiceDoneAdapter(requireContext(), mutableListOf())
        done_recycle.adapter = doneAdapter

        // The spinner is closed by the pending list observer, since isNot starts true and only
        // that tab is loaded here.
        DialogUtil.showProgressDialog(requireContext())
        viewModel.getNotList(monthStr, notPageNo)
    }

    override fun initData() {

        //待开发票
        viewModel.notList.observe(viewLifecycleOwner, {
            // Spinner and refresh animation stop before the tab check, so a result for the hidden
            // tab still ends them.
            DialogUtil.dismissProgressDialog()
            stopRefresh(refresh_lay)
            if (!isNot) return@observe
            // A failed later page steps back, so the next load asks for it again.
            if (null == it) {
                if (notPageNo == 1) {
                    showEmpty(recycler_view, loading_view)
                } else {
                    notPageNo--
                }
                return@observe
            } else {
                // Load-more stays on only while more pages exist, e.g. pages = 3 and notPageNo = 3
                // disables it.
                refresh_lay.setEnableLoadMore(it.pages > notPageNo)
            }
            // An empty first page empties the list and shows the empty view. An empty later page
            // only appends nothing.
            if (it.records.isNullOrEmpty() && notPageNo == 1) {
                notAdapter.update(mutableListOf())
                showEmpty(recycler_view, loading_view)
                return@observe
            }

            showEmpty(recycler_view, loading_view, false)
            // Page 1 replaces the adapter contents; any later page is appended.
            if (notPageNo == 1) {
                //观察者数据
                val data: List<Order> = it.records
                notAdapter.update(data)
            } else {
                notAdapter.addData(it.records)
            }
        })

        //已开发票
        viewModel.doneList.observe(viewLifecycleOwner, {
            DialogUtil.dismissProgressDialog()
            stopRefresh(refresh_lay)
            // Results are ignored while the pending tab is shown.
            if (isNot) return@observe
            if (null == it) {
                if (donePageNo == 1) {
                    showEmpty(done_recycle, loading_view)
                } else {
                    donePageNo--
                }
                return@observe
            } else {
                refresh_lay.setEnableLoadMore(it.pages > donePageNo)
            }
            // An empty first page shows the empty view and returns without touching the adapter.
            if (it.records.isNullOrEmpty() && donePageNo == 1) {
                showEmpty(done_recycle, loading_view)
                return@observe
            }

            showEmpty(done_recycle, loading_view, false)
            //观察者数据
            val data: MutableList<Invoice> = mutableListOf()
            // Records with no orderInfos are dropped, so an appended page may add fewer items than
            // the server returned, or none.
            it.records.forEach { invoice ->
                //剩去订单号为空的
                if (!invoice.orderInfos.isNullOrEmpty()) {
                    data.add(invoice)
                }
            }

            if (donePageNo == 1) {
                doneAdapter.update(data)
            } else {
                doneAdapter.addData(data)
            }
        })

        //抬头列表
        viewModel.headerList.observe(viewLifecycleOwner, {
            // A null result keeps the previous list.
            if (null != it) {
                invoiceTitleList = it.records
            }
        })

        //申请发票
        viewModel.applyInvoice.observe(viewLifecycleOwner, {
            // Success reloads the visible tab from page 1 and toasts; the spinner opened here is
            // closed by that tab's list observer. A false result does nothing.
            if (it) {
                DialogUtil.showProgressDialog(requireContext())
                onRefresh(refresh_lay)
                ToastUtils.show(R.string.issue_invoice_succeed)
            }
        })

        //删除发票抬头
        viewModel.deleteHeader.observe(viewLifecycleOwner, {
            // On success the header list is fetched again and the deleted header is removed from
            // the chooser, which stays open during deletion.
            DialogUtil.dismissProgressDialog()
            if (it) {
                viewModel.getHeaderList()
                chooseTitleDialog?.deleteHeader(deleteHeader)
            }
        })

    }

    override fun initLis() {
        //返回键
        back_iv.setOnClickListener {
            requireActivity().finish()
        }

        // This fragment serves as both the refresh and load-more listener.
        refresh_lay.setOnRefreshLoadMoreListener(this)

        //时间选择
        date_btn.setOnClickListener {
            //起始时间
            val startDate = Calendar.getInstance()
            //终止时间
            val endDate = Calendar.getInstance()
            //当前日期
            val selectedDate = Calendar.getInstance()

            // Calendar months are zero-based, so the month argument 2 is the third month.
            startDate.set(2017, 2, 1)
            // The picker preselects the month currently on the button; blank text leaves it at
            // now.
            if (date_btn.text.isNotBlank()) {
                selectedDate.time =
                    TimeUtils.string2Date(
                        date_btn.text.toString(),
                        DateUtil.getSimpleDateFormat("yyyy-MM")
                    )
            }
            // endDate is left at the current time; selecting a month resets paging and reloads.
            val pvCustomTime = CalendarDialogUtil.createMonthPickerView(
                requireContext(),
                OnTimeSelectListener { date, _ ->
                    monthStr =
                        TimeUtils.date2String(date, DateUtil.getSimpleDateFormat("yyyy-MM"))
                    date_btn.text = monthStr
                    DialogUtil.showProgressDialog(requireContext())
                    // A new month empties both tabs and restarts the visible one at page 1. The
                    // hidden tab loads the new month from page 1 when it is opened.
                    notPageNo = 1
                    donePageNo = 1
                    notAdapter.update(mutableListOf())
                    doneAdapter.update(mutableListOf())
                    // onRefresh loads page 1 of whichever tab is visible.
                    onRefresh(refresh_lay)
                },
                startDate,
                endDate,
                selectedDate
            )
            pvCustomTime.show()

        }

        //切换
        item_rg.setOnCheckedChangeListener { _, _ ->
            isNot = wait_rb.isChecked
            // The choose button is hidden in both tabs.
            if (isNot) {
                choose_btn.isVisible = false
                done_recycle.isVisible = false
                // Switching back to the pending tab shows what the adapter already holds. An empty
                // adapter shows the empty view and fetches the list again, since a result that
                // came while the other tab showed was dropped.
                if (notAdapter.itemCount == 0) {
                    showEmpty(recycler_view, loading_view)
                    DialogUtil.showProgressDialog(requireContext())
                    viewModel.getNotList(monthStr, notPageNo)
                } else {
                    loading_view.hideView()
                    recycler_view.isVisible = true
                }
            } else {
                choose_btn.isVisible = false
                recycler_view.isVisible = false
                // The done tab refetches only when its adapter is empty, otherwise it just reveals
                // the held list.
                if (doneAdapter.itemCount == 0) {
                    DialogUtil.showProgressDialog(requireContext())
                    viewModel.getDoneList(monthStr, donePageNo)
                } else {
                    loading_view.hideView()
                    done_recycle.isVisible = true
                }
            }
        }

        //选择
        choose_btn.setOnClickListener { chooseOrder() }

        apply_tv.setOnClickListener {

        }

        // Any tap on a pending order opens the title chooser whatever its type; the order itself
        // is read later from notAdapter.selectItem.
        notAdapter.onItemListener = object : InvoiceOderView.OnItemListener {
            override fun itemListener(type: Int, order: Order?, invoice: Invoice?) {
                showChooseTitleDialog()
            }
        }

        doneAdapter.onItemListener = object : InvoiceOderView.OnItemListener {
            override fun itemListener(type: Int, order: Order?, invoice: Invoice?) {
                // An issued invoice opens its file path as a one-item list in PhotoViewActivity;
                // an empty or null path only shows a toast.
                if (invoice?.invoicePath.isNullOrEmpty()) {
                    ToastUtils.show(R.string.invoice_path_null)
                } else {
                    val list = arrayListOf(invoice?.invoicePath ?: "")
                    startActivity(
                        Intent(
                            requireContext(),
                            PhotoViewActivity::class.java
                        ).putStringArrayListExtra(PhotoViewActivity.IMAGE_URL_LIST_KEY, list)
                    )
                }
            }

        }
    }

    /**
     * 选择订单
     */
    private fun chooseOrder() {
        // Entering selection mode swaps to the fork icon, first text colour and cancel label,
        // shows the selection bar and resets the count to 0. Leaving it restores the check icon,
        // blue text and choose label.
        chooseMore = !chooseMore
        if (chooseMore) {
            val drawable = ContextCompat.getDrawable(
                requireContext(),
                R.mipmap.icon_rect_fork
            )
            choose_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            choose_btn.setTextColor(ColorUtils.getColor(R.color.text_first))
            choose_btn.text = getString(R.string.cancel)
            choose_lay.isVisible = true
            setChooseNum(0)
        } else {
            val drawable = ContextCompat.getDrawable(
                requireContext(),
                R.mipmap.icon_rect_check
            )
            choose_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            choose_btn.setTextColor(ColorUtils.getColor(R.color.text_blue))
            choose_btn.text = getString(R.string.choose)
            choose_lay.isVisible = false
        }
    }

    /**
     * The count is formatted into the string resource and passed through Html.fromHtml, so markup
     * in that resource is rendered.
     */
    private fun setChooseNum(num: Int) {
        total_tv.text =
            Html.fromHtml(getString(R.string.invoice_choose_order_num, num))
    }

    private fun showChooseTitleDialog() {
        // The listener is attached only when the dialog is first created, and its branches act on
        // fragment fields at click time.
        if (null == chooseTitleDialog) {
            chooseTitleDialog = ChooseInvoiceTitleDialog(requireContext())
            chooseTitleDialog?.let {
                it.onItemListener = object : ChooseInvoiceTitleDialog.OnItemClickListener {
                    override fun onClick(header: InvoiceHeader?, type: ChooseInvoiceTitleDialog.Type) {
                        when (type) {
                            // ADD and EDIT both use request code 10018, so onActivityResult
                            // reloads headers after either one.
                            ChooseInvoiceTitleDialog.Type.ADD -> {
                                chooseTitleDialog!!.dismiss()
                                startActivityForResult(
                                    Intent(
                                        requireContext(),
                                        InvoiceActivity::class.java
                                    ), 10018
                                )
                            }
                            ChooseInvoiceTitleDialog.Type.CLICK -> {
                                if (null != header) {
                                    chooseTitleDialog!!.dismiss()
                                    showInvoiceTypeDialog(header)
                                }
                            }
                            // DELETE leaves the chooser open and only asks for confirmation; the
                            // header is remembered for the delete observer.
                            ChooseInvoiceTitleDialog.Type.DELETE -> {
                                if (null != header) {
                                    showDeleteAlert(header.titleName, header.id)
                                    deleteHeader = header
                                }

                            }
                            ChooseInvoiceTitleDialog.Type.EDIT -> {
                                if (null != header) {
                                    chooseTitleDialog!!.dismiss()
                                    startActivityForResult(
                                        Intent(
                                            requireContext(),
                                            InvoiceActivity::class.java
                                        ).putExtra("invoice_data", header)
                                            .putExtra("invoice_edit", true)
                                        , 10018
                                    )
                                }
                            }
                        }
                    }

                }
            }
        }
        // Shown only while the activity is alive and the dialog is not already up; the title list
        // is set on each show so it reflects the latest fetch.
        if (!requireActivity().isFinishing && !chooseTitleDialog!!.isShowing) {
            chooseTitleDialog!!.show()
            chooseTitleDialog!!.setTitleList(invoiceTitleList)
        }
    }

    private fun showInvoiceTypeDialog(header: InvoiceHeader) {
        // Stored in a field because the reused dialog's submit listener reads typeHeader at submit
        // time, not when the listener was built.
        typeHeader = header
        if (null == invoiceTypeDialog) {
            invoiceTypeDialog = InvoiceTypeDialog(requireContext())
            invoiceTypeDialog?.let {
                it.typeSubmitListener = object : InvoiceTypeDialog.TypeSubmitListener {
                    override fun submit(isNormal: Boolean, isElectronic: Boolean) {
                        val bean = PostInvoiceBean().apply {
                            titileId = typeHeader.id
                            // Order code, pay amount and total amount all come from the adapter's
                            // currently selected order.
                            orderInfos = notAdapter.selectItem!!.orderCode

                            // The two flags map to four codes: normal and electronic gives 1,
                            // normal and not electronic gives 2, neither gives 3, and electronic
                            // only gives 4 (e.g. isNormal = false, isElectronic = true gives 4).
                            invoiceType =
                                if (isNormal) if (isElectronic) 1 else 2 else if (isElectronic) 4 else 3
                            invoiceAmount = notAdapter.selectItem!!.payAmount
                            orderAmount = notAdapter.selectItem!!.totalAmount
                        }
                        // The bean is sent as a fastjson string, and the outcome arrives through
                        // the applyInvoice observer.
                        viewModel.applyInvoice(JSON.toJSONString(bean))
                    }
                }
            }
        }
        if (!requireActivity().isFinishing && !invoiceTypeDialog!!.isShowing) {
            invoiceTypeDialog?.show()
        }
    }

    /**
     * Only the positive button acts; it opens a spinner that the deleteHeader observer closes.
     */
    private fun showDeleteAlert(name: String?, id: Int) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage("确认删除发票抬头：$name ？")
        builder.setPositiveButton("确定") { dialog, _ ->
            dialog.dismiss()
            DialogUtil.showProgressDialog(requireContext())
            viewModel.deleteHeader(id)
        }
        builder.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the 10018 request reloads headers; canceled returns change
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 10018) {
            viewModel.getHeaderList()
        }
    }

    /**
     * The counter is reset before the request, so the observer treats the response as page 1 and
     * replaces the list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (isNot) {
            notPageNo = 1
            viewModel.getNotList(monthStr, 1)
        } else {
            donePageNo = 1
            viewModel.getDoneList(monthStr, 1)
        }
    }

    /**
     * Pre-increment asks for the next page, e.g. page 2 when on page 1; if it fails, the observer
     * steps the counter back.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (isNot) {
            viewModel.getNotList(monthStr, ++notPageNo)
        } else {
            viewModel.getDoneList(monthStr, ++donePageNo)
        }
    }

}
