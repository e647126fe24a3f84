/*
 * Base fragment for payment screens. initView asks for missing phone-state and storage
 * permissions, registers on EventBus and sets up the WeChat API. showPayDialog shows a lazily
 * built PayDialog. A pay click there stores payWay and calls the submit hook. orderCodeResult
 * later acts on that stored payWay: for Alipay it opens an alipays link, and for credit pay it
 * finishes at once. A PayResultEvent with status 0, and credit pay, both end the host activity
 * with RESULT_OK.
 */
package com.renromex.purchase.pay

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.common.BaseFragment
import com.renromex.purchase.R
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.util.LogUtils
import com.util.toast.ToastUtils

import java.math.BigDecimal
import java.net.URLEncoder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BasePayFragment: BaseFragment() {

    /**
     * Built on the first showPayDialog call and reused afterwards, so its click listener is
     * attached only once.
     */
    protected var payDialog: PayDialog? = null
    /**
     * Set only by the dialog's pay click; while still null, orderCodeResult falls to its empty
     * else branch and does nothing.
     */
    protected var payWay: PayWay? = null
    protected lateinit var wxApi: IWXAPI

    // 支付宝授权标记
    private val SDK_AUTH_FLAG = 2
    /**
     * Shown in the dialog with two decimals, so the default shows "0.00".
     */
    protected var payAmount: BigDecimal = BigDecimal("0")


    companion object {
        private const val PERMISSIONS_REQUEST_CODE = 1002      // 获取允许的请求码
    }

    override fun initView() {
        // 6.0以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            val permissions: Array<String> = arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            //验证是否许可权限
            val deniedPermissions: MutableList<String> = ArrayList()
            for (permission in permissions) {
                if (requireActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    //记录待申请的权限
                    deniedPermissions.add(permission)
                }
            }
            // Only missing permissions are requested; the answer comes back to
            // onRequestPermissionsResult under the same request code.
            if (deniedPermissions.isNotEmpty()) {
                requestPermissions(deniedPermissions.toTypedArray(), PERMISSIONS_REQUEST_CODE)
            }
        }

        if (!EventBus.getDefault().isRegistered(this)) { // 防止重复注册
            // Paired with the unregister in onDestroy, so events stop once the fragment is
            // destroyed.
            EventBus.getDefault().register(this)
        }

        // 初始化微信api
        wxApi = WXAPIFactory.createWXAPI(requireContext(),null)
        wxApi.registerApp("YOUR_WX_APP_ID")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 微信支付结果返回event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayResultEvent) {
        // Only status 0 acts; any other value is just logged and the screen stays open.
        LogUtils.d("event.status = ${event.status}")
        // 支付成功
        if (event.status == 0) {
            // 关闭当前页面
            requireActivity().setResult(Activity.RESULT_OK)
            // setResult comes before finish so the calling activity receives RESULT_OK.
            requireActivity().finish()
        }
    }

    // 支付宝支付标记
    private val SDK_PAY_FLAG = 1

    /**
     * 支付宝支付结果返回
     */
    private val mHandler: Handler = object : Handler() {
        // msg.what picks the parser: SDK_PAY_FLAG reads a payment result, SDK_AUTH_FLAG an auth
        // result. In both cases obj must be a Map or the cast throws ClassCastException.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = ZFBPayResult(msg.obj as Map<String?, String?>)
                    /**
                     * 同步返回需要验证的信息
                     */
                    val resultInfo = result.result
                    val resultStatus = result.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                    }
                }
                SDK_AUTH_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val authResult = AuthResult(msg.obj as Map<String?, String?>, true)
                    val resultStatus = authResult.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                            authResult.resultCode, "200"
                        )
                    ) {
                    } else {
                        // 其他状态值则为授权失败
                    }
                }
                else -> {
                }
            }
        }
    }


    /**
     * Called from the dialog's pay click after payWay is set; empty unless a subclass overrides
     * it.
     */
    protected open fun submit(){}

    /**
     * 展示支付dialog
     */
    protected open fun showPayDialog(way: PayWay? = null) {
        if (payDialog == null) {
            payDialog = PayDialog(requireContext())
            payDialog?.payClickListener = object : PayDialog.PayClickListener {
                override fun pay(way: PayWay, amount: String) {
                    this@BasePayFragment.payWay = way
                    // 提交订单
                    submit()
                }
            }
        }

        // Nothing is shown while the host activity is finishing, though the dialog may already
        // have been built.
        if (requireActivity().isFinishing) {
            return
        }

        // An open dialog is left as it is, so a changed payAmount or way is not pushed to it until
        // it is shown again.
        if (payDialog!!.isShowing) {
            return
        }
        payDialog!!.show()
        // setScale(2) pads to two places, for example "12.5" becomes "12.50".
        val amount = payAmount.setScale(2).toPlainString()
        payDialog!!.setPayAmount(amount)
        // A null way keeps whatever selection the dialog already has.
        if (way != null) {
            payDialog!!.setPayWay(way)
        }
    }


    /**
     * The default empty params still gets encoded, leaving signParams empty in the page string.
     */
    protected fun orderCodeResult(params: String = "") {
        when (payWay) {
            PayWay.ALIPAY -> {
                // 传递到支付宝小程序的参数
                val page = "pages/confirm/index/index?signParams=" +
                        URLEncoder.encode(params, "utf-8")
                // 支付宝的参数封装
                val alipays = ("alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&appClearTop=false&startMultApp=YES&"
                        + "thirdPartSchema=" + URLEncoder.encode("pay://goods:8888/PayResult", "utf-8")
                        + "&"
                        + "page=" + URLEncoder.encode(page, "utf-8"))
                // Without Alipay installed no app takes the alipays scheme.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(alipays))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ToastUtils.show(R.string.zfb_not_installed)
                }
            }
            // Credit pay needs no outside app: close the dialog, show a toast, then finish with
            // RESULT_OK.
            PayWay.CREDIT_PAY -> {
                // The dialog can be null here if showPayDialog never ran, so it is checked before
                // dismiss.
                if (payDialog != null && payDialog!!.isShowing) {
                    payDialog!!.dismiss()
                }
                ToastUtils.show(R.string.pay_succeed)
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
            PayWay.WX_PAY -> {
            }
            else -> {}
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Other request codes are ignored here.
            PERMISSIONS_REQUEST_CODE -> {
                // The first denied permission shows one toast and stops the loop; nothing asks
                // again, and an empty grantResults shows nothing.
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        ToastUtils.show(R.string.you_have_denied_authorizatio)
                        return
                    }
                }
            }
        }
    }
}
