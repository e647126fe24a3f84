/*
 * Loads a refund detail by order code and submits logistics information through OrderService,
 * publishing each outcome in LiveData for the UI to observe. Both requests go through the base
 * class's executeLaunch with an HttpCallback. A result that isSucceed accepts is posted as is. A
 * rejected result or a transport failure shows a toast and posts a fallback value instead: null
 * for the detail, false for logistics.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.RefundDetail
import com.renromex.purchase.http.OrderService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class RefundSaleDetailViewModel(application: Application) :
    BaseViewModel(application) {

    private val api = RetrofitManage.getService(OrderService::class.java)

    /**
     * Receives null whenever loading fails, so observers must handle a missing detail.
     */
    val refundDetail = MutableLiveData<RefundDetail>()
    val addLogistics = MutableLiveData<Boolean>()

    fun getDetail(orderCode: String) {
        executeLaunch({
            api.getRefundDetail(orderCode)
        }, object : HttpCallback<RefundDetail>() {
            override fun succeed(result: HttpResult<RefundDetail>) {
                if (isSucceed(result)) {
                    refundDetail.postValue(result.body)
                } else {
                    showToast(result.message)
                    refundDetail.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                refundDetail.postValue(null)
            }
        })
    }

    /**
     * params is turned into a request body by getRequestBody, and true is posted only when
     * isSucceed accepts the response.
     */
    fun addLogistics(params: MutableMap<String, String>) {
        executeLaunch({
            api.addLogisticsInfo(getRequestBody(params))
        }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    addLogistics.postValue(true)
                } else {
                    showToast(result.message)
                    addLogistics.postValue(false)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                addLogistics.postValue(false)
            }
        })
    }
}
