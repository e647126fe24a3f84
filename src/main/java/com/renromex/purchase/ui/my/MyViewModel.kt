/*
 * Loads data for the "my" page through two Retrofit services and publishes it as LiveData for
 * observers. Each load runs through the base class's executeLaunch with an HttpCallback, and every
 * result is sent with postValue, which may be called from a background thread. A failed
 * order-count load posts an empty OrderCount, while a failed company load shows a toast and posts
 * null.
 */
package com.renromex.purchase.ui.my

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Company
import com.renromex.database.bean.OrderCount
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.http.OrderService
import com.renladex.RetrofitManage
import com.util.toast.ToastUtils
import com.dorreria.BaseViewModel

/**
 * 我的页面数据管理
 */
class MyViewModel(application: Application):BaseViewModel(application) {
    private val api=RetrofitManage.getService(OrderService::class.java)
    private val generalApi=RetrofitManage.getService(GeneralService::class.java)
    //订单数量
    val orderCount=MutableLiveData<OrderCount>()

    //公司信息
    val company=MutableLiveData<Company>()

    /**
     * 加载订单数量
     */
    fun getOrderCount(){
        executeLaunch({ api.getOrderCount() },object : HttpCallback<OrderCount>(){
            override fun succeed(result: HttpResult<OrderCount>) {
                // A response that isSucceed rejects still posts an empty OrderCount, so every call
                // gives observers a value they can show as blank counts.
                if (isSucceed(result)){
                    orderCount.postValue(result.body)
                }else{
                    orderCount.postValue(OrderCount())
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                orderCount.postValue(OrderCount())
            }
        })
    }

    /**
     * 获取公司信息
     */
    fun getCompany(){
        executeLaunch({
            generalApi.getCompany()
        },object : HttpCallback<Company>(){
            override fun succeed(result: HttpResult<Company>) {
                if (isSucceed(result)){
                    company.postValue(result.body)
                }else{
                    ToastUtils.show(result.message)
                    // Here null means the company load failed, so observers must handle a null
                    // value.
                    company.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                ToastUtils.show(msg)
                company.postValue(null)
            }
        })
    }


}
