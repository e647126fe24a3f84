/*
 * Binds each MyEvaluate to an item_my_evaluate_view row: reviewer name, time, text, shop and goods
 * names, a rounded thumbnail taken from the first goods image, and a nested three-column grid of
 * the review's images. The nested RecyclerView gets its layout manager and spacing decorations
 * only once, the first time its view is bound. It then gets a new EvaluateImgAdapter on every
 * bind. Row taps go to itemClickListener.
 */
package com.renromex.purchase.ui.my.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.BaseRecycleAdapter
import com.renromex.database.bean.MyEvaluate
import com.renromex.purchase.R
import com.renromex.purchase.ui.goods.adapter.EvaluateImgAdapter
import com.util.glide.ImageLoadCouplingUtil

class MyEvaluateAdapter(context: Context, list: MutableList<MyEvaluate>) :
    BaseRecycleAdapter<MyEvaluate>(context, list) {

    override fun getLayoutId(): Int = R.layout.item_my_evaluate_view

    override fun convertContentView(itemView: View, item: MyEvaluate?, position: Int) {
        item?.run {
            itemView.findViewById<TextView>(R.id.name_tv).text = userName
            itemView.findViewById<TextView>(R.id.time_tv).text = createTime
            itemView.findViewById<TextView>(R.id.desc_tv).text = content
            // A null or empty iconPaths hides the grid entirely, so no adapter is set for it.
            if (iconPaths.isNullOrEmpty()) {
                itemView.findViewById<RecyclerView>(R.id.img_recycler).visibility = View.GONE
            } else {
                // A null layoutManager marks a grid that has not been set up yet. Recycled rows
                // keep their manager and decorations, so the two decorations are added once rather
                // than piling up on every bind.
                if (itemView.findViewById<RecyclerView>(R.id.img_recycler).layoutManager == null) {
                    itemView.findViewById<RecyclerView>(R.id.img_recycler).layoutManager =
                        GridLayoutManager(context, 3)
                    // The HORIZONTAL decoration draws between columns and the VERTICAL one draws
                    // between rows, which spaces the grid in both directions.
                    val horizontalDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                    horizontalDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_trans_h_5dp)!!)
                    val verticalDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                    verticalDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_trans_v_5dp)!!)

                    itemView.findViewById<RecyclerView>(R.id.img_recycler).addItemDecoration(horizontalDecoration)
                    itemView.findViewById<RecyclerView>(R.id.img_recycler).addItemDecoration(verticalDecoration)
                }
                itemView.findViewById<RecyclerView>(R.id.img_recycler).visibility = View.VISIBLE
                // A new adapter on each bind makes the grid show this item's iconPaths rather than
                // the images of the item the row last held.
                itemView.findViewById<RecyclerView>(R.id.img_recycler).adapter =
                    EvaluateImgAdapter(context, iconPaths)
            }
            itemView.findViewById<TextView>(R.id.shop_name_tv).text = shopName
            itemView.findViewById<TextView>(R.id.goods_name_tv).text = goodsName
            // With no goods images the default picture is loaded, so the row does not keep the
            // last thumbnail. Otherwise only the first entry's pictureAddress is shown.
            if (goodsIconPaths.isNullOrEmpty()) {
                ImageLoadCouplingUtil.getInstance().loadRoundImage(R.mipmap.default_picture_bg, itemView.findViewById<ImageView>(R.id.goods_iv))
            } else {
                ImageLoadCouplingUtil.getInstance().loadRoundImage(goodsIconPaths!![0].pictureAddress, itemView.findViewById<ImageView>(R.id.goods_iv))
            }
            itemView.setOnClickListener {
                itemClickListener?.onItemClick(itemView, item, position)
            }
        }
    }
}
