/*
 * Fetches the companies linked to a phone number, and a token for switching company, publishing
 * each outcome on its own LiveData. Both methods pass a request lambda and an HttpCallback to the
 * inherited executeLaunch. The callback posts the body when isSucceed accepts the result.
 * Otherwise it shows the server or error message and posts null. Observers should therefore read
 * null as a failed or rejected request rather than as an empty result.
 */
package com.renromex.purchase.common

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Company
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class CompanyViewModel(application: Application) : BaseViewModel(application) {

    private val api = RetrofitManage.getService(GeneralService::class.java)

    val companyList = MutableLiveData<List<Company>>()
    /**
     * Holds the string body returned by getToken, or null when the switch was rejected or the call
     * failed.
     */
    val changeCompany = MutableLiveData<String>()

    fun getCompanyList(phone: String) {
        executeLaunch(
            { api.getCompanyList(phone) },
            object : HttpCallback<List<Company>>() {
                override fun succeed(result: HttpResult<List<Company>>) {
                    if (isSucceed(result)) {
                        companyList.postValue(result.body)
                    } else {
                        showToast(result.message)
                        // postValue delivers on the main thread, so a quick second request can
                        // replace this null before any observer sees it.
                        companyList.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    companyList.postValue(null)
                }
            }
        )
    }

    fun changeCompany(generalUserId: Int, mobile: String) {
        executeLaunch(
            { api.getToken(generalUserId, mobile) },
            object : HttpCallback<String>() {
                override fun succeed(result: HttpResult<String>) {
                    if (isSucceed(result)) {
                        changeCompany.postValue(result.body)
                    } else {
                        changeCompany.postValue(null)
                        showToast(result.message)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    changeCompany.postValue(null)
                    showToast(msg)
                }
            }
        )
    }

}
