/*
 * Sends the registration form to the server and reports the outcome through registerResult, which
 * RegisterFragment observes. register() copies the fields into an ordered map under the server's
 * field names. It then converts the map to a request body and runs the call through executeLaunch
 * with a callback.
 */
package com.renromex.purchase.ui.login.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

import java.util.LinkedHashMap

class RegisterViewModel(application: Application) : BaseViewModel(application) {

    private val api: GeneralService = RetrofitManage.getService(GeneralService::class.java)
    val registerResult = MutableLiveData<Boolean>()

    fun register(
        companyName: String,
        userName: String,
        phone: String,
        pwd: String,
        license: String
    ) {
        val map = LinkedHashMap<String, String>()
        map["companyName"] = companyName
        map["userName"] = userName
        map["mobile"] = phone
        map["passwd"] = pwd
        map["path"] = license
        executeLaunch({ api.register(getRequestBody(map)) }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                // A response that is not judged successful shows its server message and posts
                // false, the same as a transport failure. Either way the observer gets a value and
                // can close its dialog.
                if (isSucceed(result)) {
                    registerResult.postValue(true)
                } else {
                    showToast(result.message)
                    registerResult.postValue(false)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                registerResult.postValue(false)
            }
        })

    }

}
