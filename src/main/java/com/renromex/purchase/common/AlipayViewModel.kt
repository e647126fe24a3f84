/*
 * Requests Alipay authorisation through AlipayService.zfbAuth inside BaseViewModel.executeLaunch
 * and publishes the outcome in authResult: the response body on success, or null after showing the
 * server's message or the failure message as a toast.
 */
package com.renromex.purchase.common

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.purchase.http.AlipayService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

/**
 * 支付宝
 */
class AlipayViewModel(application: Application) : BaseViewModel(application) {
    private val api = RetrofitManage.getService(AlipayService::class.java)
    /**
     * Observers should treat a null value as a failed request; postValue lets the callbacks set it
     * from any thread.
     */
    val authResult = MutableLiveData<String>()
    fun zfbAuth(companyId: Int, url: String) {
        executeLaunch({ api.zfbAuth(companyId, url) }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    authResult.postValue(result.body)
                } else {
                    authResult.postValue(null)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                authResult.postValue(null)
                showToast(msg)
            }
        })
    }
}
