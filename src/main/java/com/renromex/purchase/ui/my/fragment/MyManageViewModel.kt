/*
 * Backs a user-management screen by loading a paged user list for a company and by adding, editing
 * and deleting users through GeneralService calls run with executeLaunch. Results reach observers
 * only through two LiveData holders: the list holder receives a page or null, and the operation
 * holder receives true or false. On a server-side rejection or a failed request, a toast shows the
 * message before the failure value is posted. Add, edit and delete all post to the same boolean
 * holder, so an observer cannot tell which operation produced a value.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.ManageUser
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class MyManageViewModel(application: Application) : BaseViewModel(application) {
    private val generalApi = RetrofitManage.getService(GeneralService::class.java)
    
    /**
     * Null means the load failed, whether the server rejected it or the request failed, so
     * observers must not treat null as an empty page.
     */
    private val userList: MutableLiveData<BeanModel<ManageUser>?> = MutableLiveData()
    /**
     * True is posted only when isSucceed accepts the response.
     */
    private val userOperationResult: MutableLiveData<Boolean> = MutableLiveData()
    
    /**
     * Observers subscribe to this holder, while the overload with parameters starts a load that
     * later posts to it.
     */
    fun getUserList(): MutableLiveData<BeanModel<ManageUser>?> {
        return userList
    }
    
    fun getUserOperationResult(): MutableLiveData<Boolean> {
        return userOperationResult
    }
    
    /**
     * 获取用户列表
     */
    fun getUserList(pageNo: Int, companyId: Int, userName: String = "", mobile: String = "", roleType: Int = -1) {
        val map = mutableMapOf<String, String>()
        map["pageNo"] = pageNo.toString()
        // Page size is fixed at 20, and pageNo is sent unchanged.
        map["pageSize"] = "20"
        map["companyId"] = companyId.toString()
        
        // Blank filters are left out entirely, so a userName of "  " adds no key.
        if (userName.isNotBlank()) {
            map["userName"] = userName
        }
        if (mobile.isNotBlank()) {
            // The mobile filter is sent under the key "mobiles".
            map["mobiles"] = mobile
        }
        // The default of -1 means no role filter, and any value of 0 or more is sent, so roleType
        // 0 adds "roleType"="0".
        if (roleType > -1) {
            map["roleType"] = roleType.toString()
        }
        
        executeLaunch({
            generalApi.getManageUserList(map)
        }, object : HttpCallback<BeanModel<ManageUser>>() {
            override fun succeed(result: HttpResult<BeanModel<ManageUser>>) {
                if (isSucceed(result)) {
                    // postValue lets the callback deliver from any thread, and if several values
                    // are posted before the main thread runs, only the last one is delivered.
                    userList.postValue(result.body)
                } else {
                    showToast(result.message)
                    userList.postValue(null)
                }
            }
            
            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                userList.postValue(null)
            }
        })
    }
    
    /**
     * 增加用户
     */
    fun addUser(map: Map<String, String>) {
        executeLaunch({
            val requestBody = getRequestBody(map)
            generalApi.manageAddUser(requestBody)
        }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    userOperationResult.postValue(true)
                } else {
                    showToast(result.message)
                    userOperationResult.postValue(false)
                }
            }
            
            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                userOperationResult.postValue(false)
            }
        })
    }
    
    /**
     * 修改用户
     */
    fun editUser(map: Map<String, String>) {
        executeLaunch({
            val requestBody = getRequestBody(map)
            generalApi.manageEditUser(requestBody)
        }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    userOperationResult.postValue(true)
                } else {
                    showToast(result.message)
                    userOperationResult.postValue(false)
                }
            }
            
            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                userOperationResult.postValue(false)
            }
        })
    }
    
    /**
     * 删除用户
     */
    fun deleteUser(userId: Int) {
        executeLaunch({
            // The request carries the single key "usersId" with the id as a string.
            val requestBody = getRequestBody(mapOf("usersId" to userId.toString()))
            generalApi.manageDeleteUser(requestBody)
        }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    userOperationResult.postValue(true)
                } else {
                    showToast(result.message)
                    userOperationResult.postValue(false)
                }
            }
            
            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                userOperationResult.postValue(false)
            }
        })
    }
}
