/*
 * Handles login: password login or SMS-code login posts a form body, saves the returned token and
 * phone number in shared preferences, then calls getUser, which replaces the locally stored user
 * and then asks for a chat token to connect the IM client. Results reach the UI through two
 * LiveData flags: loginResult for the whole login chain and loginCode for the SMS code request.
 * The order is fixed: token saved, then user fetched, then IM connected.
 */
package com.renromex.purchase.ui.login.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.AppDatabase
import com.renromex.database.bean.User
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.rongcloud.IMManager
import com.renromex.purchase.rongcloud.IMUtils
import com.renladex.RetrofitManage
import com.util.SPUtils
import com.util.constant.SpKeys
import com.util.toast.ToastUtils
import com.dorreria.BaseViewModel

class LoginViewModel(application: Application) : BaseViewModel(application) {
    private val api = RetrofitManage.getService(GeneralService::class.java)
    /**
     * Set to false by any failing step of the chain and to true only after the user record has
     * been stored.
     */
    val loginResult = MutableLiveData<Boolean>()
    val loginCode = MutableLiveData<Boolean>()

    //登陆
    fun login(phone: String, pwd: String, companyId: Int) {
        // The map holds only strings, so companyId is sent as text.
        val map = mapOf("mobile" to phone, "pwd" to pwd, "companyId" to companyId.toString())
        executeLaunch({ api.login(getRequestBody(map)) }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    SPUtils.getInstance().put(SpKeys.TOKEN, result.body)
                    SPUtils.getInstance().put(SpKeys.PHONE, phone)
                    // Only password login stores the password; SMS login leaves any earlier stored
                    // value as it was.
                    SPUtils.getInstance().put(SpKeys.PWD, pwd)
                    // loginResult is not posted here; getUser posts the final outcome.
                    getUser()
                } else {
                    showToast(result.message)
                    loginResult.postValue(false)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                loginResult.postValue(false)
            }

        })
    }

    //获取短信登陆的验证码
    fun getLoginCode(phone: String) {
        executeLaunch({ api.getLoginCode(getRequestBody(mapOf("phone" to phone))) }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    // True only means the server accepted the code request, not that the user is
                    // logged in.
                    loginCode.postValue(true)
                } else {
                    loginCode.postValue(false)
                    ToastUtils.show(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                loginCode.postValue(false)
                ToastUtils.show(msg)
            }

        })
    }

    //短信登陆
    fun codeLogin(phone: String, code: String, companyId: Int) {
        // This form uses the key "phoneNumber", while password login uses "mobile".
        val map = mapOf("phoneNumber" to phone, "code" to code, "companyId" to companyId.toString())
        executeLaunch({ api.codeLogin(getRequestBody(map)) }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    SPUtils.getInstance().put(SpKeys.TOKEN, result.body)
                    SPUtils.getInstance().put(SpKeys.PHONE, phone)
                    getUser()
                } else {
                    showToast(result.message)
                    loginResult.postValue(false)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                loginResult.postValue(false)
            }

        })
    }

    //获取用户信息
    fun getUser() {
        executeLaunch({ api.getUser() }, object : HttpCallback<User>() {
            override fun succeed(result: HttpResult<User>) {
                if (isSucceed(result)) {
                    // The database work runs in launchIO; postValue below can be called from any
                    // thread.
                    launchIO {
                        val userDao = AppDatabase.instance().userDao()
                        // Deleting before inserting leaves only the freshly fetched user in the
                        // table.
                        userDao.deleteAll()
                        userDao.insertAll(result.body)
                        // Company id and company type come from the fetched user and overwrite
                        // earlier values.
                        SPUtils.getInstance().put(SpKeys.DEFAULT_COMPANY_ID, result.body.companyId)
                        SPUtils.getInstance().put(SpKeys.USER_TYPE, result.body.companyTypeId)
                        // Posted before the IM step, so an IM failure never turns a finished login
                        // into false.
                        loginResult.postValue(true)
                        getRongCloud()
                    }
                } else {
                    loginResult.postValue(false)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                loginResult.postValue(false)
            }

        })
    }

    //获取融云
    fun getRongCloud() {
        executeLaunch({ api.getRongCloudToken() }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    // Connects only when not already connected, so calling this again does not
                    // open a second connection.
                    if (!IMUtils.isConnected())
                        IMManager.getInstance()?.connect(result.body)
                }
            }

            // A failed chat token request is ignored and posts nothing to either LiveData.
            override fun failed(code: Int, msg: String?, e: Throwable?) {
            }

        })
    }
}
