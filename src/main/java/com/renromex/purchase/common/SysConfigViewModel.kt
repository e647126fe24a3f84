/*
 * Fetches the system configuration entries for a key from UserService and publishes them on
 * configList. The request runs through the inherited executeLaunch. A result accepted by isSucceed
 * posts its body. A rejected result or a failed call shows the message as a toast and posts null,
 * so observers treat null as no configuration loaded.
 */
package com.renromex.purchase.common

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.SysConfig
import com.renromex.purchase.http.UserService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class SysConfigViewModel(application: Application) : BaseViewModel(application) {


    private val api = RetrofitManage.getService(UserService::class.java)

    val configList = MutableLiveData<List<SysConfig>>()

    fun getConfigList(key: String) {
        executeLaunch(
            { api.getConfig(key) },
            object : HttpCallback<List<SysConfig>>() {
                override fun succeed(result: HttpResult<List<SysConfig>>) {
                    if (isSucceed(result)) {
                        configList.postValue(result.body)
                    } else {
                        showToast(result.message)
                        configList.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    configList.postValue(null)
                }
            }
        )
    }
}
