/*
 * Submits an order and loads company details for the confirm screen. submit serialises the PayBean
 * to JSON with fastjson and sends it as the request body. Its outcome goes to addResult: the
 * returned body on success, or an empty string on a rejected result or a network failure, with the
 * message shown as a toast. getCompany posts the Company to company, or null on any failure,
 * without a toast. Both calls run through BaseViewModel's executeLaunch and report through an
 * HttpCallback.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Company
import com.renromex.database.bean.PayBean
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.http.OrderService
import com.renladex.RetrofitManage
import com.util.toast.ToastUtils
import com.dorreria.BaseViewModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class ConfirmOrderViewModel(application: Application) : BaseViewModel(application) {

    private val api = RetrofitManage.getService(OrderService::class.java)

    private val generalApi = RetrofitManage.getService(GeneralService::class.java)

    val addResult = MutableLiveData<String>()

    val company = MutableLiveData<Company>()

    fun submit(payBean: PayBean) {
        // The body is sent as UTF-8 JSON.
        val requestBody = JSON.toJSONString(payBean).toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
        executeLaunch({
            api.submitOrder(requestBody)
        }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    addResult.postValue(result.body)
                } else {
                    // An empty string signals failure to observers; a successful call whose body
                    // is empty posts the same value.
                    addResult.postValue("")
                    ToastUtils.show(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                addResult.postValue("")
                ToastUtils.show(msg)
            }
        })
    }

    fun getCompany(companyId: Int) {
        executeLaunch({
            generalApi.getCompanyDetail(companyId)
        }, object : HttpCallback<Company>() {
            override fun succeed(result: HttpResult<Company>) {
                if (isSucceed(result)) {
                    company.postValue(result.body)
                } else {
                    // Null signals failure here, and unlike submit no message is shown.
                    company.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                company.postValue(null)
            }
        })
    }
}
