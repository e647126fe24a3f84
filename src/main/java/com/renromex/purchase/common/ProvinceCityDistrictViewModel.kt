/*
 * Loads a four-level address hierarchy of provinces, cities, districts and streets, each level
 * fetched by the id of the level above it and published on its own LiveData. All four methods
 * follow one pattern: executeLaunch runs the GeneralService request, and the callback posts the
 * body when isSucceed accepts it, or null otherwise. Only failed calls show a toast; a result
 * rejected by isSucceed posts null silently. Loading one level does not clear the levels below it,
 * so earlier lists stay until they are requested again.
 */
package com.renromex.purchase.common

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.City
import com.renromex.database.bean.District
import com.renromex.database.bean.Province
import com.renromex.database.bean.Street
import com.renromex.purchase.http.GeneralService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class ProvinceCityDistrictViewModel(application: Application) : BaseViewModel(application) {

    private val api = RetrofitManage.getService(GeneralService::class.java)

    /**
     * Each list becomes null after a rejected or failed request, so observers must handle null
     * apart from a real list.
     */
    val provinceList = MutableLiveData<List<Province>>()
    val cityList = MutableLiveData<List<City>>()
    val districtList = MutableLiveData<List<District>>()
    val streetList = MutableLiveData<List<Street>>()

    fun getProvinceList() {
        executeLaunch({ api.getListProvince() },
            object : HttpCallback<List<Province>>() {
                override fun succeed(result: HttpResult<List<Province>>) {
                    if (isSucceed(result)) {
                        provinceList.postValue(result.body)
                    } else {
                        // No toast here, unlike failed below, so a rejected response shows only as
                        // a null list.
                        provinceList.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    provinceList.postValue(null)
                }
            }
        )
    }

    /**
     * A new province id replaces cityList, but districtList and streetList keep the values from
     * the previous province.
     */
    fun getCityList(provinceId: Int) {
        executeLaunch({ api.getListCity(provinceId) },
            object : HttpCallback<List<City>>() {
                override fun succeed(result: HttpResult<List<City>>) {
                    if (isSucceed(result)) {
                        cityList.postValue(result.body)
                    } else {
                        cityList.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    cityList.postValue(null)
                }
            }
        )
    }

    fun getDistrictList(cityId: Int) {
        executeLaunch({ api.getListRegion(cityId) },
            object : HttpCallback<List<District>>() {
                override fun succeed(result: HttpResult<List<District>>) {
                    if (isSucceed(result)) {
                        districtList.postValue(result.body)
                    } else {
                        districtList.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    districtList.postValue(null)
                }
            }
        )
    }

    /**
     * The regionId is passed straight to getListStreet; nothing here checks it against the current
     * districtList.
     */
    fun getStreetList(regionId: Int) {
        executeLaunch({ api.getListStreet(regionId) },
            object : HttpCallback<List<Street>>() {
                override fun succeed(result: HttpResult<List<Street>>) {
                    if (isSucceed(result)) {
                        streetList.postValue(result.body)
                    } else {
                        streetList.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    streetList.postValue(null)
                }
            }
        )
    }

}
