/*
 * Loads goods lists, goods filter attributes and recommended shops from two Retrofit services and
 * publishes each result through a LiveData for the screen to observe. Every request runs through
 * executeLaunch with an HttpCallback. On success the body is posted; otherwise the message is
 * shown as a toast and null is posted. Both goods-list requests write to the same goodsList, so
 * observers see whichever reply arrives last.
 */
package com.renromex.purchase.ui.goods.fragment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsFilterBean
import com.renromex.database.bean.GoodsRecommendShop
import com.renromex.database.model.BeanModel
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.http.GoodsService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel

class GoodsListViewModel(application: Application) : BaseViewModel(application){
    private val api = RetrofitManage.getService(GoodsService::class.java)
    private val generalApi = RetrofitManage.getService(GeneralService::class.java)
    /**
     * Shared by getGoodsList and getShopGoodsList; a null value means the latest request ended
     * without a usable body.
     */
    val goodsList = MutableLiveData<BeanModel<Goods>>()
    val filterBean = MutableLiveData<GoodsFilterBean>()
    val shopList = MutableLiveData<BeanModel<GoodsRecommendShop>>()

    /**
     * 获取商品列表
     * 分页 pageNo
     */
    fun getGoodsList(map: MutableMap<String,String>, pageNo: Int, partitionId: Int){
        // Adds the paging keys to the caller's map in place, overwriting any keys with the same
        // names. For example, pageNo 2 and partitionId 5 add pageNo="2", pageSize="10" and
        // partitionId="5". Page size is always 10.
        map.putAll(mutableMapOf("pageNo" to pageNo.toString(),"pageSize" to "10", "partitionId" to partitionId.toString()))
        executeLaunch(block = { api.getGoodsList(map) },
            httpCallback = object :HttpCallback<BeanModel<Goods>>(){
                override fun succeed(result: HttpResult<BeanModel<Goods>>) {
                    if(isSucceed(result)){
                        goodsList.postValue(result.body)
                    }else{
                        showToast(result.message)
                        // Posting null instead of keeping the old list means observers are
                        // notified of every outcome, including a non-success reply.
                        goodsList.postValue(null)
                    }
                }

                // Called when the request itself fails rather than returning a non-success result;
                // code and e are ignored and only msg is shown.
                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    goodsList.postValue(null)
                }

            })
    }

    /**
     * 商家商品列表
     */
    fun getShopGoodsList(map: MutableMap<String,String>, pageNo: Int, shopId: Int){
        // Uses the same in-place merge as getGoodsList, but keys it by shopId and sends it to
        // GeneralService instead of GoodsService.
        map.putAll(mutableMapOf("pageNo" to pageNo.toString(),"pageSize" to "10", "shopId" to shopId.toString()))
        executeLaunch(block = { generalApi.getShopGoodsList(map) },
            httpCallback = object :HttpCallback<BeanModel<Goods>>(){
                override fun succeed(result: HttpResult<BeanModel<Goods>>) {
                    if(isSucceed(result)){
                        goodsList.postValue(result.body)
                    }else{
                        showToast(result.message)
                        goodsList.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    goodsList.postValue(null)
                }

            })
    }

    /**
     * 获取商品列表属性
     */
    fun getGoodsFilter(){
        // Takes no parameters; the reply alone fills filterBean.
        executeLaunch(block = { api.getGoodsFilter() },
            httpCallback = object :HttpCallback<GoodsFilterBean>(){
                override fun succeed(result: HttpResult<GoodsFilterBean>) {
                    if(isSucceed(result)){
                        filterBean.postValue(result.body)
                    }else{
                        showToast(result.message)
                        filterBean.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    filterBean.postValue(null)
                }

            })
    }

    /**
     * 获取推荐商家列表
     */
    fun getRecommendShop(keyWord: String? =null,pageNo: Int){
        // keyWord defaults to null, and pageNo is passed straight through with no page size,
        // unlike the goods-list requests.
        executeLaunch(block = { api.getGoodsShopList(keyWord,pageNo) },
            httpCallback = object :HttpCallback<BeanModel<GoodsRecommendShop>>(){
                override fun succeed(result: HttpResult<BeanModel<GoodsRecommendShop>>) {
                    if(isSucceed(result)){
                        shopList.postValue(result.body)
                    }else{
                        showToast(result.message)
                        shopList.postValue(null)
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    showToast(msg)
                    shopList.postValue(null)
                }

            })
    }
}
