/*
 * Fetches the user's profile and caches it in the local database and preferences, then fetches a
 * Rong Cloud token, reporting each outcome through LiveData. getUser posts true only after the
 * writes finish inside launchIO, and only then calls getRongCloud. The token request therefore
 * runs only after a successful save. Failures post false or an empty token.
 */
package com.renromex.purchase.common

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.AppDatabase
import com.renromex.database.bean.User
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.util.SPUtils
import com.util.constant.SpKeys
import com.dorreria.BaseViewModel

//用户请求相关
class UserViewModel(application: Application) : BaseViewModel(application) {
    private val api = RetrofitManage.getService(GeneralService::class.java)
    val getUserResult = MutableLiveData<Boolean>()
    val rongToken = MutableLiveData<String>()

    //获取用户信息
    fun getUser() {
        executeLaunch({ api.getUser() }, object : HttpCallback<User>() {
            override fun succeed(result: HttpResult<User>) {
                if (isSucceed(result)) {
                    launchIO {
                        try {
                            val userDao = AppDatabase.instance().userDao()
                            // Clearing the table before inserting leaves it holding only the
                            // freshly fetched user.
                            userDao.deleteAll()
                            userDao.insertAll(result.body)
                            SPUtils.getInstance().put(SpKeys.USER_TYPE, result.body.companyTypeId)
                            SPUtils.getInstance().put(SpKeys.DEFAULT_COMPANY_ID, result.body.companyId)
                            getUserResult.postValue(true)
                            getRongCloud()
                        } catch (e: Exception) {
                            getUserResult.postValue(false)
                        }
                    }
                } else getUserResult.postValue(false)
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                getUserResult.postValue(false)
            }
        })
    }

    //获取融云的鉴权信息
    fun getRongCloud() {
        executeLaunch({ api.getRongCloudToken() }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result))
                    rongToken.postValue(result.body)
                else rongToken.postValue("")
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                rongToken.postValue("")
            }
        })
    }
}
