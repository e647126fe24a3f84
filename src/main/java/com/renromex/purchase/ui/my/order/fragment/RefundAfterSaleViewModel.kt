/*
 * Backs the after-sale refund screens with three server calls: paging the refund list, deleting a
 * refund record and submitting a refund appeal. Each method hands a request block and an
 * HttpCallback to executeLaunch, and the callback turns the outcome into a value posted on that
 * call's own LiveData. A response that fails isSucceed and a failed request are handled alike: the
 * LiveData gets null or false and the message is toasted. Observers must therefore treat null and
 * false as failure.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Order
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.OrderService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

/**
 *-----------------
 *@描述：售后退款（退款/售后）
 *-----------------
 *
 */
class RefundAfterSaleViewModel(application: Application) : BaseViewModel(application) {
    /**
     * One service instance reused by all three requests.
     */
    private val api = RetrofitManage.getService(OrderService::class.java)
    val refundList = MutableLiveData<BeanModel<Order>>()
    val deleteRefund = MutableLiveData<Boolean>()
    val appealRefund = MutableLiveData<Boolean>()

    /**
     *获取售后列表
     */
    fun getRefundList(pageNo: Int) {
        executeLaunch(
            { api.getRefundList(pageNo) }, object : HttpCallback<BeanModel<Order>>() {
                override fun succeed(result: HttpResult<BeanModel<Order>>) {
                    if (isSucceed(result)) {
                        refundList.postValue(result.body)
                    } else {
                        refundList.postValue(null)
                        showToast(result.message)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    refundList.postValue(null)
                    showToast(msg)
                }

            })
    }

    /**
     * 删除售后记录
     */
    fun deleteRefund(orderCode: String) {
        // The order code is wrapped in a one-key map so getRequestBody can build the request body
        // from it.
        executeLaunch(
            { api.deleteRefund(getRequestBody(mapOf("orderCode" to orderCode))) }, object :HttpCallback<String>(){
                override fun succeed(result: HttpResult<String>) {
                    if(isSucceed(result)){
                        deleteRefund.postValue(true)
                    }else{
                        deleteRefund.postValue(false)
                        showToast(result.message)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    deleteRefund.postValue(false)
                    showToast(msg)
                }

            }
        )
    }

    /**
     * 申请售后
     */
    fun appealRefund(map: Map<String, String>) {
        // The caller's map becomes the request body as is; no keys are added or checked here.
        executeLaunch({api.addRefundAppeal(getRequestBody(map))}, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result))
                    appealRefund.postValue(true)
                else {
                    appealRefund.postValue(false)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                appealRefund.postValue(false)
                showToast(msg)
            }
        })
    }
}
