/*
 * Drives the account tab: each resume reads the locally stored user on an IO coroutine, fills the
 * header on the main thread, then asks MyViewModel for order counts, while a company lookup starts
 * at the same time. Results come back through LiveData observed in initData, which toggles the
 * order badges, fills the credit card and sets hasCredit. The click listeners in initLis read
 * hasCredit to choose between opening a credit screen and showing CreditNotSignDialog. The Alipay
 * entry sends an auth request, and a non-blank result URL opens ZFBAuthActivity.
 */
package com.renromex.purchase.ui.my

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.common.BaseFragment
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.AppDatabase
import com.renromex.database.bean.User
import com.renromex.purchase.R
import com.renromex.purchase.ZFBAuthActivity
import com.renromex.purchase.common.AlipayViewModel
import com.renromex.purchase.ui.my.dialog.CreditNotSignDialog
import com.renromex.purchase.ui.my.invoice.MyInvoiceActivity
import com.renromex.purchase.ui.my.order.OrderStatus
import com.renromex.purchase.ui.my.order.RefundAfterSaleActivity
import com.renromex.purchase.ui.my.repayment.RepaymentActivity
import com.renromex.purchase.view.PriceSymbol
import com.util.glide.ImageLoadCouplingUtil

import java.math.BigDecimal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyFragment : BaseFragment() {

    companion object {
        fun newInstance() = MyFragment()
    }

    override fun layoutId() = R.layout.my_fragment

    override fun initView() {}

    /**
     * Assigned in initViewModel; onResume, initData and the listeners all use it, so initViewModel
     * has to run before any of them.
     */
    lateinit var viewModel: MyViewModel

    /**
     * Stays false until the company observer sees status "1", so taps on the credit entries before
     * that lookup returns show the dialog instead.
     */
    private var hasCredit = false

    /**
     * Set only inside the onResume IO coroutine; the Alipay listener reads user.companyId and
     * relies on that assignment having already happened.
     */
    lateinit var user : User

    private lateinit var alipayViewModel: AlipayViewModel

    override fun initViewModel() {
        // ViewModelProvider(this) scopes both view models to this fragment, so they outlive
        // configuration changes but are not shared with the host activity.
        viewModel = ViewModelProvider(this).get(MyViewModel::class.java)
        alipayViewModel = ViewModelProvider(this).get(AlipayViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        launch (Dispatchers.IO){
            // Expects at least one stored user row and uses only the first; the Room query runs
            // here because this block is on Dispatchers.IO.
            user = AppDatabase.instance().userDao().getAll()[0] //本地用户信息
            // View updates must go back to the main thread, so everything that touches views is
            // inside this block.
            withContext(Dispatchers.Main){
                requireView().findViewById<TextView>(R.id.name_tv).text = user.userName
                requireView().findViewById<TextView>(R.id.phone_tv).text = user.mobile
                // The avatar is loaded only when it is non-empty, so the head image keeps whatever
                // the layout already shows.
                if (!user.avatar.isNullOrEmpty()){
                    ImageLoadCouplingUtil.getInstance().loadCircleImage(user.avatar, requireView().findViewById(R.id.head_iv))
                }

                // Type 1 hides the badge, and 2 and 3 pick an icon; any other value leaves vip_iv
                // as the layout or an earlier resume set it.
                when(user.companyTypeId){
                    1-> requireView().findViewById<ImageView>(R.id.vip_iv).visibility = View.GONE
                    2-> requireView().findViewById<ImageView>(R.id.vip_iv).setImageResource(R.mipmap.icon_vip)
                    3-> requireView().findViewById<ImageView>(R.id.vip_iv).setImageResource(R.mipmap.icon_stockholder)
                }
                // Called on every resume, so the order badges refresh whenever the user comes back
                // to this tab.
                viewModel.getOrderCount()
            }
        }
        //查询授信状态和额度
        viewModel.getCompany()
    }

    override fun initLis() {

        //查看授信额度
        requireView().findViewById<ConstraintLayout>(R.id.limit_lay).setOnClickListener {
            // The same hasCredit check guards limit, total debt and overdue; without credit, all
            // three fall back to showCreditDialog.
            if (hasCredit){
                startActivity(Intent(requireContext(), MyLimitActivity::class.java))
            }else{
                showCreditDialog()
            }
        }
        //查看总欠款
        requireView().findViewById<LinearLayout>(R.id.total_repayment_lay).setOnClickListener {
            if (hasCredit){
                startActivity(Intent(requireContext(), RepaymentActivity::class.java))
            }else{
                showCreditDialog()
            }
        }
        //查看已逾期
        requireView().findViewById<LinearLayout>(R.id.overdue_repayment_lay).setOnClickListener {
            if (hasCredit){
                // Opens the same activity as the total-debt entry, but adds
                // is_from_overdue_repayment set to true so the two entries can be told apart.
                startActivity(Intent(requireContext(), RepaymentActivity::class.java).putExtra(
                    "is_from_overdue_repayment",
                    true
                ))
            }else{
                showCreditDialog()
            }
        }
        //查看全部订单
        requireView().findViewById<TextView>(R.id.look_tv).setOnClickListener {
            // Each order entry passes its OrderStatus through goToOrderPager, so all five open
            // OrderActivity the same way.
            goToOrderPager(OrderStatus.ALL)
        }
        //待支付
        requireView().findViewById<TextView>(R.id.wait_pay_tv).setOnClickListener {
            goToOrderPager(OrderStatus.PAY)
        }
        //待发货
        requireView().findViewById<TextView>(R.id.wait_send_tv).setOnClickListener {
            goToOrderPager(OrderStatus.SEND)
        }
        //待收货
        requireView().findViewById<TextView>(R.id.wait_take_tv).setOnClickListener {
            goToOrderPager(OrderStatus.WAIT_TAKE)
        }
        //待评价
        requireView().findViewById<TextView>(R.id.wait_evaluate_tv).setOnClickListener {
            goToOrderPager(OrderStatus.EVALUATE)
        }

        //退换/售后
        requireView().findViewById<TextView>(R.id.refund_tv).setOnClickListener {
            startActivity(Intent(requireContext(), RefundAfterSaleActivity::class.java))
        }
        //管理中心
        requireView().findViewById<TextView>(R.id.manage_tv).setOnClickListener {
            startActivity(Intent(requireContext(), MyManageActivity::class.java))
        }
        //我的评价
        requireView().findViewById<TextView>(R.id.evaluate_tv).setOnClickListener {
            startActivity(Intent(requireContext(), MyEvaluateActivity::class.java))
        }
        //地址管理
        requireView().findViewById<TextView>(R.id.address_tv).setOnClickListener {
            startActivity(Intent(requireContext(), AddressListActivity::class.java))
        }
        //我的发票
        requireView().findViewById<TextView>(R.id.invoice_tv).setOnClickListener {
            startActivity(Intent(requireContext(), MyInvoiceActivity::class.java))
        }
        //支付宝认证
        requireView().findViewById<ConstraintLayout>(R.id.zfb_auth).setOnClickListener {
            // The progress dialog stays open until the authResult observer dismisses it, which
            // happens whatever the result is.
            DialogUtil.showProgressDialog(requireContext())
            alipayViewModel.zfbAuth(user.companyId, "auth://zfb/Result")
        }
        //设置
        requireView().findViewById<TextView>(R.id.setting_tv).setOnClickListener {
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }

    }

    override fun initData() {

        // A null value is ignored, so the badges keep their last state; each count is shown only
        // when it parses above zero.
        viewModel.orderCount.observe(viewLifecycleOwner){
            if (it != null){
                // For example, "3" shows the badge with text 3, while null or "0" gives 0 and
                // hides it.
                if (it.pendingPayment?.toInt()?:0 > 0){//待支付数量
                    requireView().findViewById<TextView>(R.id.wait_pay_num_tv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.wait_pay_num_tv).text = it.pendingPayment
                }else{
                    requireView().findViewById<TextView>(R.id.wait_pay_num_tv).visibility = View.GONE
                }
                if (it.toBeShipped?.toInt()?:0 > 0){//待发货数量
                    requireView().findViewById<TextView>(R.id.wait_send_num_tv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.wait_send_num_tv).text = it.toBeShipped
                }else{
                    requireView().findViewById<TextView>(R.id.wait_send_num_tv).visibility = View.GONE
                }
                if (it.toBeReceived?.toInt()?:0 > 0){//待收货数量
                    requireView().findViewById<TextView>(R.id.wait_take_num_tv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.wait_take_num_tv).text = it.toBeReceived
                }else{
                    requireView().findViewById<TextView>(R.id.wait_take_num_tv).visibility = View.GONE
                }
                if (it.toBeEvaluated?.toInt()?:0 > 0){//待评价数量
                    requireView().findViewById<TextView>(R.id.wait_evaluate_num_tv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.wait_evaluate_num_tv).text = it.toBeEvaluated
                }else{
                    requireView().findViewById<TextView>(R.id.wait_evaluate_num_tv).visibility = View.GONE
                }
            }
        }

        // A blank or null URL opens nothing, but the progress dialog is still dismissed so it
        // cannot stay on screen.
        alipayViewModel.authResult.observe(viewLifecycleOwner){
            if (!it.isNullOrBlank()){
                startActivity(Intent(requireContext(), ZFBAuthActivity::class.java).putExtra("toto8_web_url", it))
            }
            DialogUtil.dismissProgressDialog()
        }

        viewModel.company.observe(viewLifecycleOwner){
            // A null company means no credit account, so only the score text and card image are
            // reset here and the amount fields keep their previous text.
            if (it == null){//未开通授信
                hasCredit = false
                requireView().findViewById<TextView>(R.id.credit_num_tv).text = "0"
                requireView().findViewById<ImageView>(R.id.credit_iv).setImageResource(R.mipmap.icon_credit_bg)
            }else{
                // Only status "1" counts as open credit; any other status resets the whole card to
                // zero amounts.
                if (it.generalCompanyCreditVo.status == "1"){//已开通授信
                    hasCredit = true
                    // Available credit is creditCount minus creditUsed at scale 2; for example,
                    // "5000" minus "1234.5" gives 3765.50.
                    requireView().findViewById<PriceSymbol>(R.id.price_view).setValueText(
                        BigDecimal(it.generalCompanyCreditVo.creditCount).subtract(
                            BigDecimal(it.generalCompanyCreditVo.creditUsed)
                        ).setScale(
                            2
                        ).toPlainString()
                    )
                    // The total limit is shown as the raw creditCount string after the localized
                    // label, without the scaling used for the available amount.
                    requireView().findViewById<TextView>(R.id.total_tv).text = "${getString(R.string.total_limit)} ${it.generalCompanyCreditVo.creditCount}"
                    requireView().findViewById<TextView>(R.id.total_repayment_tv).text = it.generalCompanyCreditVo.creditUsed
                    requireView().findViewById<TextView>(R.id.overdue_repayment_tv).text = it.generalCompanyCreditVo.creditOverdue
                    requireView().findViewById<TextView>(R.id.credit_num_tv).text = "600"
                    requireView().findViewById<ImageView>(R.id.credit_iv).setImageResource(R.mipmap.icon_credit_pro4)
                }else{
                    // hasCredit is cleared here too, so a company whose credit is not open still
                    // gets the dialog when a credit entry is tapped.
                    hasCredit = false
                    requireView().findViewById<PriceSymbol>(R.id.price_view).setValueText("0.00")
                    requireView().findViewById<TextView>(R.id.total_tv).text = "${getString(R.string.total_limit)} 0.00"
                    requireView().findViewById<TextView>(R.id.total_repayment_tv).text = "0.00"
                    requireView().findViewById<TextView>(R.id.overdue_repayment_tv).text = "0.00"
                    requireView().findViewById<TextView>(R.id.credit_num_tv).text = "0"
                    requireView().findViewById<ImageView>(R.id.credit_iv).setImageResource(R.mipmap.icon_credit_bg)
                }
            }
        }

    }

    /**
     * Starts OrderActivity for a result with request code 10003, passing the chosen status under
     * the order_status extra.
     */
    private fun goToOrderPager(orderStatus: OrderStatus) {
        startActivityForResult(Intent(requireContext(), OrderActivity::class.java).putExtra(
            "order_status", orderStatus
        ), 10003)
    }

    private fun showCreditDialog() {
        val dialog = CreditNotSignDialog(requireContext())
        // A dialog is shown only while the host activity is not finishing, because attaching a
        // window to a finishing activity can fail.
        if (!requireActivity().isFinishing){
            dialog.show()
        }
    }

}
