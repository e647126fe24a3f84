/*
 * Wraps the WeChat Open SDK. getWXAPI builds an API handle and registers the app ID with it, and
 * createWxPayOrderSuccess turns a WxPay into a PayReq and sends it through such a handle.
 * isWeixinAvilible checks whether the WeChat package is installed. newInstance creates one shared
 * instance on first use and returns it afterwards; the class itself holds no fields.
 */
package com.renromex.purchase.pay

import android.content.Context
import com.renromex.purchase.R
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.util.toast.ToastUtils

class WxPayUtils private constructor() {

    companion object {
        private var wxPayUtils: WxPayUtils? = null
        fun newInstance(): WxPayUtils {
            if (wxPayUtils == null) {
                wxPayUtils = WxPayUtils()
            }
            return wxPayUtils!!
        }
    }

    /**
     * Creates and registers a new handle on each call; pass the result to createWxPayOrderSuccess.
     */
    fun getWXAPI(context: Context?): IWXAPI {
        val iwxapi = WXAPIFactory.createWXAPI(context, null)
        iwxapi.registerApp(PayConst.WX_APP_ID)
        return iwxapi
    }

    /**
     * Any exception, including a null msgApi hitting !!, is caught and shown as a toast rather
     * than propagated.
     */
    fun createWxPayOrderSuccess(msgApi: IWXAPI?, wxPay: WxPay) {
        try {
            val payRequest = PayReq()
            payRequest.apply {
                appId = wxPay.payParams.appId
                partnerId = wxPay.payParams.partnerId
                prepayId = wxPay.payParams.prepayId
                packageValue = wxPay.payParams.packageValue
                nonceStr = wxPay.payParams.nonceStr
                timeStamp = wxPay.payParams.timeStamp
                sign = wxPay.payParams.sign
            }
            msgApi!!.sendReq(payRequest)
        } catch (e: Exception) {
            ToastUtils.show(R.string.no_order_information_found)
        }
    }

    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager // 获取packageManager
        // Flags 0 asks for no extra package details; only the package name is compared.
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        for (element in pinfo) {
            if (element.packageName == "com.tencent.mm") {
                return true
            }
        }
        return false
    }
}
