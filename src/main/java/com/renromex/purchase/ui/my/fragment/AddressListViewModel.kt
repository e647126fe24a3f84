/*
 * Loads the address list and deletes addresses for AddressListFragment, exposing each outcome as
 * LiveData. Both calls go through executeLaunch using one GeneralService instance. If isSucceed
 * rejects a result, or the call fails, the callback shows a toast and posts a fallback value:
 * false for a delete, null for the list. As a result, every callback path leaves the observer a
 * value to react to.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Address
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class AddressListViewModel(application: Application) : BaseViewModel(application) {

    private val api = RetrofitManage.getService(GeneralService::class.java)
    /**
     * Carries only whether the last delete succeeded; the fragment reloads page 1 when it is true.
     */
    val delete = MutableLiveData<Boolean>()
    val addressList = MutableLiveData<BeanModel<Address>>()

    fun delete(map: MutableMap<String, String>) {
        executeLaunch({ api.deleteAddress(getRequestBody(map)) }, object : HttpCallback<String>() {
            override fun succeed(result: HttpResult<String>) {
                if (isSucceed(result)) {
                    delete.postValue(true)
                } else {
                    delete.postValue(false)
                    showToast(result.message)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                delete.postValue(false)
                showToast(msg)
            }
        })
    }

    fun getAddressList(pageNo: Int) {
        executeLaunch({ api.getAddressList(pageNo) }, object : HttpCallback<BeanModel<Address>>() {
            override fun succeed(result: HttpResult<BeanModel<Address>>) {
                if (isSucceed(result)) {
                    addressList.postValue(result.body)
                } else {
                    showToast(result.message)
                    // Null, not an empty model, marks a failed load, and the fragment shows its
                    // empty view for it.
                    addressList.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                addressList.postValue(null)
            }
        })
    }
}
