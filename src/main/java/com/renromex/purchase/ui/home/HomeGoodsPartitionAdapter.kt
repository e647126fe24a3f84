/*
 * Binds goods partitions to list rows: each row shows the partition name and an image decoded from
 * a JSON array in pictureAddress, and forwards taps to the adapter's item click listener with the
 * item and its position.
 */
package com.renromex.purchase.ui.home

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.GoodsPartition
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.util.glide.ImageLoadCouplingUtil

/**
 * 首页商品选择区.
 */
class HomeGoodsPartitionAdapter(context: Context, list: MutableList<GoodsPartition>?) :
    BaseRecycleAdapter<GoodsPartition>(context, list) {

    private val layoutId: Int = R.layout.item_home_goods_partition_view

    override fun getLayoutId() = layoutId

    override fun convertContentView(itemView: View, item: GoodsPartition?, position: Int) {
        if (item != null) {
            // Null or empty picture data skips the load, leaving the ImageView as it was.
            if (!TextUtils.isEmpty(item.pictureAddress)) {
                itemView.findViewById<ImageView>(R.id.iv).let {
                    ImageLoadCouplingUtil.getInstance().loadImage(
                        JSON.parseArray(item.pictureAddress, ServerImg::class.java)[0]
                            .pictureAddress, it)
                }
            }
            itemView.findViewById<TextView>(R.id.tv).text = item.partitionName
            // The position is captured at bind time, and a tap does nothing when no listener is
            // set.
            itemView.setOnClickListener { itemClickListener?.onItemClick(itemView, item, position) }

        }
    }
}
