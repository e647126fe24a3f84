/*
 * Collects an order's shop ratings and a per-goods evaluation and submits them as one JSON
 * request. The host must set the order code and goods list through the chained setters before the
 * view is built, because initView reads the list to add one EvaluatePublishGoodsView per goods.
 * publish gathers the three rating bars and each goods view's upload bean into an
 * EvaluateUploadModel and hands the JSON to EvaluatePublishViewModel. When that view model's
 * publish LiveData turns true, the activity finishes with RESULT_OK.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Activity
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.fastjson.JSON
import com.common.BaseFragment
import com.renromex.database.bean.EvaluateUploadBean
import com.renromex.database.bean.EvaluateUploadModel
import com.renromex.database.bean.Goods
import com.renromex.purchase.R
import com.renromex.purchase.view.EvaluatePublishGoodsView
import com.util.toast.ToastUtils

import kotlinx.android.synthetic.main.evaluate_publish_fragment.*

class EvaluatePublishFragment : BaseFragment() {

    companion object {
        fun newInstance() = EvaluatePublishFragment()
    }

    // Kept in the same order as goodsList, so batchRemarks lists the goods in that order.
    private val goodsViews = mutableListOf<EvaluatePublishGoodsView>()
    private lateinit var viewModel: EvaluatePublishViewModel

    private var orderCode = ""
    private var goodsList = arrayListOf<Goods>()

    fun setOrderCode(orderCode: String): EvaluatePublishFragment{
        this.orderCode = orderCode
        return this
    }

    fun setGoodsList(goodsList: ArrayList<Goods>): EvaluatePublishFragment{
        this.goodsList = goodsList
        return this
    }

    override fun layoutId(): Int {
       return R.layout.evaluate_publish_fragment
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EvaluatePublishViewModel::class.java)
    }

    override fun initView() {
        // Clearing first keeps a rebuilt view from holding stale goods views or doubling the list.
        goods_lay.removeAllViews()
        goodsViews.clear()

        // The shop name comes from the first goods, so the list must not be empty or this throws
        // IndexOutOfBoundsException.
        company_tv2.text = goodsList[0].shopName
        for (goods in goodsList){
            val goodsView = EvaluatePublishGoodsView(requireContext())
            goodsView.setGoods(goods)
            goods_lay.addView(goodsView)
            goodsViews.add(goodsView)
        }
    }

    override fun initData() {
        viewModel.publish.observe(viewLifecycleOwner, Observer {
            // A false result leaves the screen open, because the view model has already toasted
            // the error.
            if (it){
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        })
    }

    override fun initLis() {
        // A rating of zero is not allowed, so it is reset to one star
        desc_rating.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating == 0f){
                desc_rating.rating = 1.toFloat()
                return@setOnRatingBarChangeListener
            }
            // Half stars are truncated; for example, 3.5 becomes 3 and shows the general label.
            setRatingStr(desc_evaluate_str, rating.toInt())

        }
        logistics_rating.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating == 0f){
                logistics_rating.rating = 1.toFloat()
                return@setOnRatingBarChangeListener
            }
            setRatingStr(logistics_evaluate_str, rating.toInt())

        }
        serve_rating.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating == 0f){
                serve_rating.rating = 1.toFloat()
                return@setOnRatingBarChangeListener
            }
            setRatingStr(serve_evaluate_str, rating.toInt())

        }
    }

    // Ratings outside 1 to 5 leave the label unchanged.
    private fun setRatingStr(tv: TextView, rating: Int){
        when(rating){
            1 -> tv.text = getString(R.string.very_bad)
            2 -> tv.text = getString(R.string.bad)
            3 -> tv.text = getString(R.string.general)
            4 -> tv.text = getString(R.string.good)
            5 -> tv.text = getString(R.string.very_good)
        }
    }

    fun publish(){
        val logisticsRating = logistics_rating.rating.toInt()
        val descRating = desc_rating.rating.toInt()
        val serveRating = serve_rating.rating.toInt()
        // toInt truncates, so a bar at 0.5 counts as zero and blocks the submission.
        if (logisticsRating == 0 || descRating == 0 || serveRating == 0){
            ToastUtils.show(R.string.evaluate_rating_null)
            return
        }

        val list = mutableListOf<EvaluateUploadBean>()
        val model = EvaluateUploadModel()
        model.orderCode = orderCode
        model.logisticsService = logistics_rating.rating.toInt()
        model.matchDescription = desc_rating.rating.toInt()
        model.serviceAttitude = serve_rating.rating.toInt()
        // One bean is taken from each goods view, in display order.
        for (goodsView in goodsViews){
            list.add(goodsView.getUploadBean())
        }
        model.batchRemarks = list
        // fastjson serialises the model's properties into the request body string.
        val bodyContent = JSON.toJSONString(model)
        viewModel.publishEvaluate(bodyContent)
    }

}
