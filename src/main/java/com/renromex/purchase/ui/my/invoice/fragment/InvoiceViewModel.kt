/*
 * Sends an invoice header to the server and reports the outcome. addInvoice turns the parameter
 * map into a request body for addInvoiceHeader and runs the call through executeLaunch. It posts
 * true on addResult when isSucceed accepts the result. A rejected result or a failed call posts
 * false and toasts the message.
 */
package com.renromex.purchase.ui.my.invoice.fragment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.util.toast.ToastUtils
import com.dorreria.BaseViewModel

class InvoiceViewModel(application: Application) : BaseViewModel(application) {

    private val api: GeneralService = RetrofitManage.getService(GeneralService::class.java)

    /**
     * Observed by InvoiceFragment, which acts only on true.
     */
    val addResult = MutableLiveData<Boolean>()

    /**
     * 添加发票
     */
    fun addInvoice(params: MutableMap<String, String>){
        executeLaunch({api.addInvoiceHeader(getRequestBody(params))},object : HttpCallback<String>(){
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    // postValue can be called from any thread and hands the value to observers on
                    // the main thread.
                    addResult.postValue(true)
                }else {
                    addResult.postValue(false)
                    ToastUtils.show(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                addResult.postValue(false)
                ToastUtils.show(msg)
            }
        })
    }

}
