/*
 * Sends a prepared evaluation JSON string to the server and reports the outcome through the
 * publish LiveData.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.purchase.http.GoodsService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class EvaluatePublishViewModel(application: Application): BaseViewModel(application) {
    private val api = RetrofitManage.getService(GoodsService::class.java)

    val publish = MutableLiveData<Boolean>()

    fun publishEvaluate(bodyContent: String){
        // Wrapped as a JSON request body with a UTF-8 charset so the server reads the fastjson
        // text as JSON.
        val body = bodyContent.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
        executeLaunch({
            api.addEvaluate(body)
        }, object : HttpCallback<String>(){
            override fun succeed(result: HttpResult<String>) {
                // True makes the observing fragment finish the activity; false in either error
                // path keeps it open after the toast.
                if (isSucceed(result)){
                    publish.postValue(true)
                } else {
                    showToast(result.message)
                    publish.postValue(false)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                publish.postValue(false)
            }

        })
    }
}
