/*
 * Sends the account cancellation request through GeneralService and posts true to cancelUser only
 * when the server reports success. A refused response or a failed call shows its message with
 * ToastUtils and posts false.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.util.toast.ToastUtils
import com.dorreria.BaseViewModel

class SettingViewModel(application: Application) : BaseViewModel(application) {
    private val api = RetrofitManage.getService(GeneralService::class.java)
    /**
     * This property shares its name with the method below; Kotlin keeps them apart because one is
     * a property and the other a function.
     */
    val cancelUser = MutableLiveData<Boolean>()

    fun cancelUser() {
        executeLaunch({
            api.cancelUser()
        }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (result.isSucceed()) {
                    cancelUser.postValue(true)
                } else {
                    ToastUtils.show(result.message)
                    cancelUser.postValue(false)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                ToastUtils.show(msg)
                cancelUser.postValue(false)
            }

        })
    }
}
