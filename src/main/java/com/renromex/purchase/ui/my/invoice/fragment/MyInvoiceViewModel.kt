/*
 * Loads and changes invoice data over HTTP for the my-invoice screens and publishes each outcome
 * through LiveData. Each method passes a suspend request block and an HttpCallback to
 * executeLaunch from BaseViewModel. A result accepted by isSucceed posts its body, or true for the
 * write actions. A rejected or failed call posts null or false, and shows a toast in every method
 * except getHeaderList. Observers must therefore treat null or false as failure rather than as an
 * empty result.
 */
package com.renromex.purchase.ui.my.invoice.fragment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Invoice
import com.renromex.database.bean.InvoiceHeader
import com.renromex.database.bean.Order
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.http.OrderService
import com.renladex.RetrofitManage
import com.util.toast.ToastUtils
import com.dorreria.BaseViewModel

class MyInvoiceViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Uninvoiced orders come from the order service, while invoiced orders, headers and the
     * invoice write actions use the general service.
     */
    private val generalApi = RetrofitManage.getService(GeneralService::class.java)
    private val orderApi = RetrofitManage.getService(OrderService::class.java)
    /**
     * Holds the latest page of orders without an invoice, or null when the last request failed.
     */
    val notList = MutableLiveData<BeanModel<Order>?>()
    val doneList = MutableLiveData<BeanModel<Invoice>?>()
    val headerList = MutableLiveData<BeanModel<InvoiceHeader>?>()
    /**
     * Becomes true only after the server accepts an invoice request, and false after a rejection
     * or a transport error.
     */
    val applyInvoice = MutableLiveData<Boolean>()
    val deleteHeader = MutableLiveData<Boolean>()

    /**
     * The date and page number go to the server unchanged, and each call posts exactly one value.
     */
    fun getNotList(date: String, pageNo: Int) {
        executeLaunch({ orderApi.getNotInvoiceOrder(date, pageNo) }, object :
            HttpCallback<BeanModel<Order>>() {
            override fun succeed(result: HttpResult<BeanModel<Order>>) {
                if (isSucceed(result)) notList.postValue(result.body)
                else {
                    ToastUtils.show(result.message)
                    notList.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                ToastUtils.show(msg)
                notList.postValue(null)
            }
        })
    }

    fun getDoneList(date: String, pageNo: Int) {
        executeLaunch({ generalApi.getInvoiceOrder(date, pageNo) }, object :
            HttpCallback<BeanModel<Invoice>>() {
            override fun succeed(result: HttpResult<BeanModel<Invoice>>) {
                if (isSucceed(result)) doneList.postValue(result.body)
                else {
                    ToastUtils.show(result.message)
                    doneList.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                ToastUtils.show(msg)
                doneList.postValue(null)
            }
        })
    }

    /**
     * With no arguments it fetches page 1 with up to 100 headers, so short header lists arrive in
     * a single response.
     */
    fun getHeaderList(pageNo: Int = 1, pageSize: Int = 100) {
        executeLaunch({ generalApi.getInvoiceHeader(pageNo, pageSize) }, object :
            HttpCallback<BeanModel<InvoiceHeader>>() {
            override fun succeed(result: HttpResult<BeanModel<InvoiceHeader>>) {
                // A rejection posts null without any toast, so the screen has to report the
                // failure itself.
                if (isSucceed(result)) headerList.postValue(result.body)
                else headerList.postValue(null)
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                headerList.postValue(null)
            }
        })
    }

    fun applyInvoice(params: String) {
        executeLaunch({
            // Turns the caller's params string into the request body inside the launched block,
            // just before the request is sent.
            val body =  getRequestBody(params)
            generalApi.addInvoice(body)
        }, object :
            HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) applyInvoice.postValue(true)
                else {
                    applyInvoice.postValue(false)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                applyInvoice.postValue(false)
                showToast(msg)
            }
        })
    }

    fun deleteHeader(id: Int) {
        executeLaunch({
            // The numeric id is sent as a string under the key "id", so 42 becomes "42".
            val body = getRequestBody(mapOf("id" to id.toString()))
            generalApi.deleteInvoiceHeader(body)
        }, object :
            HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) deleteHeader.postValue(true)
                else{
                    ToastUtils.show(result.message)
                    deleteHeader.postValue(false)
                }
            }

            // A transport failure posts false, just like a server rejection, so observers cannot
            // tell the two apart.
            override fun failed(code: Int, msg: String?, e: Throwable?) {
                ToastUtils.show(msg)
                deleteHeader.postValue(false)
            }
        })
    }

}
