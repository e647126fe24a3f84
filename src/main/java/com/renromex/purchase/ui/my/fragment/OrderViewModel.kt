/*
 * Wraps the order endpoints of OrderService for a view. Each public method builds its request,
 * runs it through executeLaunch from BaseViewModel, and reports the outcome by posting to its own
 * MutableLiveData. The order list posts the page body or null. Status, address and delete edits
 * post true or false, and payment posts the response body or null. Every refused response and
 * every failure also calls showToast with the server or error message. Each callback branch posts
 * exactly once, so null or false always marks a call that did not succeed.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Order
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.OrderService
import com.renladex.RetrofitManage
import com.util.NetworkUtils
import com.dorreria.BaseViewModel

class OrderViewModel(application: Application) : BaseViewModel(application) {
    private val api = RetrofitManage.getService(OrderService::class.java)
    val orderResult = MutableLiveData<BeanModel<Order>>()
    val editStatusResult = MutableLiveData<Boolean>()
    val editAddressResult = MutableLiveData<Boolean>()
    val deleteResult = MutableLiveData<Boolean>()
    val payResult = MutableLiveData<String>()

    /**
     * Adds the paging keys to the caller's map in place, so a map reused across calls keeps its
     * filters and has pageNo overwritten. With pageNo 3, the request carries pageNo=3 and
     * pageSize=10 alongside any keys already there.
     */
    fun getOrderList(map: MutableMap<String,String>,pageNo:Int){
        map.putAll(mapOf(
            "pageNo" to pageNo.toString(),
            "pageSize" to "10"
        ))
        executeLaunch({
            api.getOrderList(map)
        },object : HttpCallback<BeanModel<Order>>(){
            override fun succeed(result: HttpResult<BeanModel<Order>>) {
                if (result.isSucceed()) {
                    orderResult.postValue(result.body)
                } else {
                    // Posting null on a refused response lets observers tell a failed load apart
                    // from a page the server returned.
                    orderResult.postValue(null)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                orderResult.postValue(null)
                showToast(msg)
            }
        })
    }

    fun editStatus(orderCode: String,status: Int){
        // The status is sent as a string field of the body built by getRequestBody, so status 2
        // goes out as "2"; the address id below is converted the same way.
        val requestBody = getRequestBody(mapOf(
            "orderCode" to orderCode,
            "status" to status.toString()
        ))
        executeLaunch({
            api.editOrderStatus(requestBody)
        },object : HttpCallback<String>(){
            override fun succeed(result: HttpResult<String>) {
                if (result.isSucceed()) {
                    editStatusResult.postValue(true)
                } else {
                    editStatusResult.postValue(false)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                editStatusResult.postValue(false)
                showToast(msg)
            }
        })
    }

    fun editAddress(orderCode: String,addressId: Int){
        val requestBody = getRequestBody(mapOf(
            "orderCode" to orderCode,
            "userAddressId" to addressId.toString()
        ))
        executeLaunch({
            api.editOrderAddress(requestBody)
        },object : HttpCallback<String>(){
            override fun succeed(result: HttpResult<String>) {
                if (result.isSucceed()) {
                    editAddressResult.postValue(true)
                } else {
                    editAddressResult.postValue(false)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                editAddressResult.postValue(false)
                showToast(msg)
            }
        })
    }

    fun deleteOrder(orderCode: String){
        executeLaunch({
            api.deleteOrder(getRequestBody(mapOf("orderCode" to orderCode)))
        },object : HttpCallback<String>(){
            override fun succeed(result: HttpResult<String>) {
                if (result.isSucceed()) {
                    deleteResult.postValue(true)
                } else {
                    showToast(result.message)
                    deleteResult.postValue(false)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                deleteResult.postValue(false)
            }
        })
    }

    fun payment(orderCode: String,totalAmount: String){
        executeLaunch({
            // The IP address is read inside the launched block, so it is taken when the request
            // runs rather than before executeLaunch is called.
            val ip = NetworkUtils.getIPAddress(true)
            api.orderPayment(ip,orderCode,totalAmount)
        },object : HttpCallback<String>(){
            override fun succeed(result: HttpResult<String>) {
                if (result.isSucceed()) {
                    // The body string of a successful payment call reaches observers unchanged;
                    // null marks a refused or failed call.
                    payResult.postValue(result.body)
                } else {
                    showToast(result.message)
                    payResult.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                payResult.postValue(null)
            }
        })
    }
}
