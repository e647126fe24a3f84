/*
 * Loads the return logistics record for a refund order and publishes it through logisticsData for
 * the fragment to observe.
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

/**
 *-----------------
 *@描述：退货物流
 *-----------------
 *
 */
class RefundLogisticsDataViewModel(application: Application) : BaseViewModel(application) {

    private val api = RetrofitManage.getService(OrderService::class.java)

    /**
     * Holds the last loaded record, or null after a rejected response or a failed request.
     */
    val logisticsData = MutableLiveData<RefundDetail>()

    fun getLogisticsInfo(orderCode: String) {
        // orderCode goes straight into the service call as given, including an empty string.
        executeLaunch(
            { api.getLogisticsInfo(orderCode) }, object : HttpCallback<RefundDetail>() {
                override fun succeed(result: HttpResult<RefundDetail>) {
                    // Both failure branches toast first and then post null, so the observer still
                    // receives one value for each request.
                    if (isSucceed(result)) {
                        logisticsData.postValue(result.body)
                    } else {
                        showToast(result.message)
                        logisticsData.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    logisticsData.postValue(null)

                }
            }
        )
    }
}
