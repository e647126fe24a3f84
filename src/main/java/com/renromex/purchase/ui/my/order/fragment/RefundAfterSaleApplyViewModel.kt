/*
 * Sends an after-sale refund request and reports the outcome through refundResult. addRefund wraps
 * the given text as a JSON request body and passes the OrderService call to executeLaunch. Both
 * callback paths post a Boolean, and on false they also show the server or error message as a
 * toast.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.purchase.http.OrderService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class RefundAfterSaleApplyViewModel(application: Application) : BaseViewModel(application) {

    private val api = RetrofitManage.getService(OrderService::class.java)
    var refundResult = MutableLiveData<Boolean>()

    fun addRefund(content: String) {
        // The content is sent unchanged and only its media type is declared here, so the caller
        // must build the JSON text.
        val body = content.toRequestBody(
            "application/json;charset=utf-8".toMediaTypeOrNull()
        )
        executeLaunch({
            api.addRefund(body)
        }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                // A response that arrives but fails isSucceed posts false, the same value as a
                // network or HTTP failure.
                if (isSucceed(result)) {
                    refundResult.postValue(true)
                } else {
                    refundResult.postValue(false)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                refundResult.postValue(false)
                showToast(msg)
            }
        })
    }
}
