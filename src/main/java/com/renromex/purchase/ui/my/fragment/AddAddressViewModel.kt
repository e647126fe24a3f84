/*
 * Sends address create and edit requests to the server and reports the outcome through one shared
 * LiveData. add and edit each wrap the caller's field map with getRequestBody and run the call
 * through executeLaunch. They post true only when isSucceed accepts the HttpResult; a rejected
 * result or a failed call posts false and shows a toast with the message.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class AddAddressViewModel (application: Application) : BaseViewModel(application) {

    private val api = RetrofitManage.getService(GeneralService::class.java)
    /**
     * Shared by add and edit, so an observer cannot tell which call produced a value; postValue
     * lets the callbacks set it from any thread.
     */
    val postResult = MutableLiveData<Boolean>()

    fun add(map: MutableMap<String, String>) {
        executeLaunch({ api.addAddress(getRequestBody(map)) }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    postResult.postValue(true)
                } else {
                    postResult.postValue(false)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                postResult.postValue(false)
                showToast(msg)
            }
        })
    }

    fun edit(map: MutableMap<String, String>) {
        executeLaunch({ api.editAddress(getRequestBody(map)) }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    postResult.postValue(true)
                } else {
                    postResult.postValue(false)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                postResult.postValue(false)
                showToast(msg)
            }
        })
    }
}
