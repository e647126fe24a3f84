/*
 * Loads the home screen data (a page of goods, goods partitions and adverts) through two Retrofit
 * services and publishes each into its own LiveData. Each fetch method runs through executeLaunch
 * with a callback that posts the body when isSucceed accepts the result, and otherwise shows a
 * toast and posts null, so observers treat null as a failed load. The three fetches are
 * independent and can be called in any order.
 */
package com.renromex.purchase.ui.home

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Advert
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsPartition
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.http.GoodsService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class HomeViewModel(application: Application) : BaseViewModel(application) {

    private val goodsApi = RetrofitManage.getService(GoodsService::class.java)
    private val generalApi = RetrofitManage.getService(GeneralService::class.java)

    /**
     * Holds one page per call, so a new page replaces the previous value rather than appending to
     * it.
     */
    val goodsList = MutableLiveData<BeanModel<Goods>?>()
    val goodsPartitionList = MutableLiveData<MutableList<GoodsPartition>?>()
    val advertList = MutableLiveData<MutableList<Advert>?>()

    fun getGoodsList(map: MutableMap<String, String>, pageNo: Int) {
        // Writes the paging keys into the caller's map, overwriting any existing pageNo or
        // pageSize; for pageNo 3 the request carries pageNo=3 and pageSize=10.
        map.putAll(mutableMapOf("pageNo" to pageNo.toString(), "pageSize" to "10"))
        executeLaunch({ goodsApi.getGoodsList(map) }, object : HttpCallback<BeanModel<Goods>>() {
            override fun succeed(result: HttpResult<BeanModel<Goods>>) {
                if (isSucceed(result)) {
                    // postValue can be called from any thread and delivers the value on the main
                    // thread.
                    goodsList.postValue(result.body)
                } else {
                    showToast(result.message)
                    goodsList.postValue(null)
                }
            }

            // On request failure, code and e are unused, and only msg reaches the toast.
            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                goodsList.postValue(null)
            }

        })
    }

    fun getPartition() {
        executeLaunch({ goodsApi.getGoodsPartition() }, object : HttpCallback<MutableList<GoodsPartition>>() {
            override fun succeed(result: HttpResult<MutableList<GoodsPartition>>) {
                if (isSucceed(result)) {
                    goodsPartitionList.postValue(result.body)
                } else {
                    showToast(result.message)
                    goodsPartitionList.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                goodsPartitionList.postValue(null)
            }

        })
    }

    fun getAdvert() {
        executeLaunch({ generalApi.getAdvert() }, object : HttpCallback<MutableList<Advert>>() {
            override fun succeed(result: HttpResult<MutableList<Advert>>) {
                if (isSucceed(result)) {
                    advertList.postValue(result.body)
                } else {
                    showToast(result.message)
                    advertList.postValue(null)
                }
            }

            override fun failed(code: Int, msg: String?, e: Throwable?) {
                showToast(msg)
                advertList.postValue(null)
            }

        })
    }

}
