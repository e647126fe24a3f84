/*
 * Binds each goods evaluation row: avatar, author, time, text and view count, plus a nested
 * three-column grid of attached pictures shown through EvaluateImgAdapter, and forwards row taps
 * to the base adapter's itemClickListener.
 */
package com.renromex.purchase.ui.goods.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.GoodsEvaluate
import com.renromex.purchase.R
import com.util.glide.ImageLoadCouplingUtil

class EvaluateAdapter(context: Context, list: List<GoodsEvaluate>?) : BaseRecycleAdapter<GoodsEvaluate>(context, list) {

    private val layoutId = R.layout.item_evaluate_view

    override fun getLayoutId(): Int = layoutId


    override fun convertContentView(itemView: View, item: GoodsEvaluate?, position: Int) {
        item?.let {
            // A null or empty avatar falls back to the default picture, so a recycled row never
            // keeps the previous reviewer's photo.
            if (!it.avatar.isNullOrEmpty()) {
                ImageLoadCouplingUtil.getInstance().loadCircleImage(it.avatar!!, itemView.findViewById(R.id.head_iv))
            } else {
                ImageLoadCouplingUtil.getInstance().loadCircleImage(R.mipmap.default_picture_bg, itemView.findViewById(R.id.head_iv))
            }
            itemView.findViewById<TextView>(R.id.name_tv).text = it.userName
            itemView.findViewById<TextView>(R.id.time_tv).text = it.createTime
            itemView.findViewById<TextView>(R.id.desc_tv).text = it.content
            // The browse string resource is formatted with the view count as its argument.
            itemView.findViewById<TextView>(R.id.browse_tv).text = context.getString(R.string.browse, it.views)

            val picture = it.iconPaths
            // Hidden when there are no pictures, null or empty alike.
            if (picture.isNullOrEmpty()){
                itemView.findViewById<RecyclerView>(R.id.img_recycler).visibility = View.GONE
            }else{
                val recyclerView = itemView.findViewById<RecyclerView>(R.id.img_recycler)
                // Rows are recycled, so the layout manager and both 5dp dividers are set up only
                // the first time this RecyclerView is bound; without the check every bind would
                // add two more decorations.
                if (recyclerView.layoutManager  == null){

                    // Three columns: five pictures lay out as a row of three and a row of two.
                    recyclerView.layoutManager = GridLayoutManager(context, 3)

                    val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                    itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_trans_h_5dp)!!)
                    val itemDecorationV = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                    itemDecorationV.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_trans_v_5dp)!!)
                    recyclerView.addItemDecoration(itemDecoration)
                    recyclerView.addItemDecoration(itemDecorationV)
                }
                // Shown again explicitly, since a recycled row may have been hidden by an earlier
                // item without pictures.
                recyclerView.visibility = View.VISIBLE
                recyclerView.adapter = EvaluateImgAdapter(context, picture)
            }


            itemView.setOnClickListener {
                itemClickListener?.onItemClick(itemView, item, position)
            }
        }
    }
}
