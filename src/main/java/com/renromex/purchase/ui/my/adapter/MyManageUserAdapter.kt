/*
 * Binds each ManageUser to an item_my_manage_view row with a circular avatar, name and phone, and
 * forwards taps on the delete and edit icons to childClickListener. The row itself gets no click
 * listener.
 */
package com.renromex.purchase.ui.my.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.common.BaseRecycleAdapter
import com.renromex.database.bean.ManageUser
import com.renromex.purchase.R
import com.util.glide.ImageLoadCouplingUtil

/**
 *
 * 描述: 用户管理页面adapter
 */
class MyManageUserAdapter(context: Context, list: MutableList<ManageUser>) :
    BaseRecycleAdapter<ManageUser>(context, list) {
    override fun getLayoutId(): Int = R.layout.item_my_manage_view

    override fun convertContentView(itemView: View, item: ManageUser?, position: Int) {
        item?.run {
            // A missing avatar loads the default picture, so a recycled row never keeps the
            // previous user's image. The !! below is reached only after the null check.
            if(avatar.isNullOrEmpty()){
                ImageLoadCouplingUtil.getInstance().loadCircleImage(R.mipmap.default_picture_bg, itemView.findViewById<ImageView>(R.id.head_iv))
            }else{
                ImageLoadCouplingUtil.getInstance().loadCircleImage(avatar!!, itemView.findViewById<ImageView>(R.id.head_iv))
            }
            itemView.findViewById<TextView>(R.id.name_tv).text = userName
            itemView.findViewById<TextView>(R.id.phone_tv).text = mobile
            // Both icons report to the same childClickListener with the item and position, so the
            // listener tells delete from edit only by the view passed in.
            itemView.findViewById<ImageView>(R.id.delete_iv).setOnClickListener {
                childClickListener?.onItemClick(it, item, position)
            }
            itemView.findViewById<ImageView>(R.id.edit_iv).setOnClickListener {
                childClickListener?.onItemClick(it, item, position)
            }
        }
    }
}
