/*
 * Shows a bottom-anchored dialog that lists product parameters as key/value rows and closes when
 * the confirm button is tapped. onCreate sets the layout, binds the list to the parameter data and
 * then stretches the window to full screen width.
 */
package com.renromex.purchase.ui.goods.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.common.BaseRecycleAdapter
import com.renromex.database.bean.GoodsParam
import com.renromex.purchase.R
import com.util.ScreenUtils
import kotlinx.android.synthetic.main.dialog_goods_argument_view.*
import kotlinx.android.synthetic.main.item_goods_argument_view.view.*

class GoodsArgumentDialog(context: Context, private val params: List<GoodsParam>):Dialog(context, R.style.DialogBottom){
    // The content view must be set before initView and initLis, because the synthetic view
    // properties are looked up in that layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_goods_argument_view)
        initView()
        initLis()
        setStyle()
    }
    private fun initView(){
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = ParamAdapter(context, params)
    }

    private fun initLis(){
        sure_btn.setOnClickListener { dismiss() }
    }

    // Sets the width to the screen width and pins the dialog to the bottom edge, so it spans the
    // full width instead of using the theme's width.
    private fun setStyle(){
        val window = window
        val params = window!!.attributes
        params.width = ScreenUtils.getScreenWidth()
        window.attributes = params
        window.setGravity(Gravity.BOTTOM)
    }

    private inner class ParamAdapter(context: Context, list: List<GoodsParam>?):BaseRecycleAdapter<GoodsParam>(context, list){
        private val layoutId = R.layout.item_goods_argument_view
        override fun getLayoutId(): Int = layoutId
        /**
         * A null item leaves the row's text views as they are.
         */
        override fun convertContentView(itemView: View, item: GoodsParam?, position: Int) {
            if (item!= null) {
                itemView.title_tv.text = item.paramsKey
                itemView.value_tv.text = item.paramsVal
            }
        }
    }
}
