/*
 * Fills each item_evaluate_detail_image_view cell by loading the ServerImg's pictureAddress into
 * the iv view through ImageLoadCouplingUtil. It sets no click listener, and a null item leaves the
 * cell unchanged.
 */
package com.renromex.purchase.ui.my.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.common.BaseRecycleAdapter
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.util.glide.ImageLoadCouplingUtil

/**
 *
 * 描述: 评价详情
 */
class EvaluateDetailImageAdapter(context: Context, list: MutableList<ServerImg>) :
    BaseRecycleAdapter<ServerImg>(context, list) {

    override fun getLayoutId(): Int = R.layout.item_evaluate_detail_image_view

    override fun convertContentView(itemView: View, item: ServerImg?, position: Int) {
        item?.run {
            ImageLoadCouplingUtil.getInstance().loadImage(pictureAddress, itemView.findViewById<ImageView>(R.id.iv))
        }
    }
}
