package com.renromex.purchase.ui.my.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.common.BaseRecycleAdapter
import com.renromex.database.bean.EvaluateReply
import com.renromex.purchase.R
import com.util.TimeUtils
import com.util.glide.ImageLoadCouplingUtil

/**
 *
 * 描述: 评价评论评论adapter
 */

class EvaluateCommentAdapter(context: Context, list: MutableList<EvaluateReply>) :
    BaseRecycleAdapter<EvaluateReply>(context, list) {

    override fun getLayoutId(): Int = R.layout.item_evaluate_comment_view

    override fun convertContentView(itemView: View, item: EvaluateReply?, position: Int) {
        item?.run {
            // head_iv shows the avatar when there is one, else the layout's default picture, so a
            // recycled row drops the avatar it showed before. The isNullOrEmpty check excludes
            // null, so !! does not throw.
            if (!avatar.isNullOrEmpty()) {
                ImageLoadCouplingUtil.getInstance().loadCircleImage(avatar!!, itemView.findViewById<ImageView>(R.id.head_iv))
            } else {
                ImageLoadCouplingUtil.getInstance().loadImage(R.mipmap.default_picture_bg, itemView.findViewById<ImageView>(R.id.head_iv))
            }
            itemView.findViewById<TextView>(R.id.name_tv).text = userName
            itemView.findViewById<TextView>(R.id.desc_tv).text = content
            // createTime is shown as a span relative to now.
            itemView.findViewById<TextView>(R.id.time_tv).text = TimeUtils.getFriendlyTimeSpanByNow(createTime)
        }
    }
}
