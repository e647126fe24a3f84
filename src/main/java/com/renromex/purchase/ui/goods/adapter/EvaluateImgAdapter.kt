/*
 * Shows each evaluation picture in its own cell; tapping any cell opens PhotoViewActivity with the
 * addresses of every picture in the adapter's list, in list order.
 */
package com.renromex.purchase.ui.goods.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import com.solrolix.PhotoViewActivity
import com.common.BaseRecycleAdapter
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.util.glide.ImageLoadCouplingUtil

class EvaluateImgAdapter(context: Context, list: List<ServerImg>?) : BaseRecycleAdapter<ServerImg>(context, list) {

    private val layoutId = R.layout.item_big_imgeview
    override fun getLayoutId(): Int = layoutId

    override fun convertContentView(itemView: View, item: ServerImg?, position: Int) {
        item?.let {
            ImageLoadCouplingUtil.getInstance().loadImage(it.pictureAddress, itemView.findViewById(R.id.item_img))
            itemView.setOnClickListener {
                // The addresses come from the whole list, not just the tapped item, and are
                // wrapped in an ArrayList because putStringArrayListExtra requires that type.
                val pictureAddresses: List<String> = list!!.map {  it.pictureAddress }
                context.startActivity(Intent(context, PhotoViewActivity::class.java).
                                      putStringArrayListExtra(PhotoViewActivity.IMAGE_URL_LIST_KEY, ArrayList(pictureAddresses)))
            }
        }
    }
}
