/*
 * Loads one order by orderCode and publishes it in orderDetail. A rejected result or a network
 * failure posts null and shows the server or error message through showToast. Observers therefore
 * have to treat null as the failure case.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Order
import com.renromex.purchase.http.OrderService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class OrderDetailViewModel(application: Application) : BaseViewModel(application) {

    private val api = RetrofitManage.getService(OrderService::class.java)

    val orderDetail = MutableLiveData<Order>()

    fun getOrderDetail(orderCode: String) {
        executeLaunch({
            api.getOrderDetail(orderCode)
        }, object : HttpCallback<Order>() {
            override fun succeed(result: HttpResult<Order>) {
                if (isSucceed(result)) {
                    orderDetail.postValue(result.body)
                } else {
                    // Null is posted before the toast, so an observer also sees the failure.
                    orderDetail.postValue(null)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                orderDetail.postValue(null)
                showToast(msg)
            }
        })
    }
}
