/*
 * Feeds advert items into a carousel: each slide is a full-size ImageView created in
 * onCreateHolder and filled in onBindView from the first image listed in the advert's JSON picture
 * data, while updateData swaps the whole list and redraws.
 */
package com.renromex.purchase.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.renromex.database.bean.Advert
import com.renromex.database.image.ServerImg
import com.util.glide.ImageLoadCouplingUtil
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter(mDatas: List<Advert>?) :
    BannerAdapter<Advert, HomeBannerAdapter.ImageHolder>(mDatas) {

    fun updateData(data: MutableList<Advert>?) {
        mDatas.clear()
        // A null argument throws here, after the old list has already been cleared.
        mDatas.addAll(data!!)
        notifyDataSetChanged()
    }

    override fun onBindView(
        holder: ImageHolder,
        data: Advert,
        position: Int,
        size: Int
    ) {
        // picturePath must hold a JSON array with at least one image object, and only element 0 is
        // shown.
        ImageLoadCouplingUtil.getInstance().loadImage(
            JSON.parseArray(data.picturePath, ServerImg::class.java)[0].pictureAddress,
            holder.imageView
        )
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return ImageHolder(imageView)
    }

    inner class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast holds because onCreateHolder always builds a bare ImageView.
         */
        var imageView: ImageView = view as ImageView
    }

}
