/*
 * Feeds an AdapterView with one row per ImageFolder, showing up to two thumbnails, the folder name
 * and its image count. getView inflates a row once, caches its views in a SpinnerViewHolder stored
 * as the row's tag, and reuses that holder when a recycled row comes back. updata replaces the
 * whole list and asks the widget to redraw. getCount treats a null list as empty.
 */
package com.solrolix

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.solrolix.entity.ImageFolder
import com.solrolix.entity.PhoneImageInfo
import com.util.glide.ImageLoadCouplingUtil

import java.io.File

class FolderAdapter(context: Context, private var mFolerList: List<ImageFolder>?) : BaseAdapter() {

    private val mInflater: LayoutInflater

    init {
        mInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return mFolerList?.size ?: 0
    }

    override fun getItem(position: Int): ImageFolder? {
        return mFolerList!![position]
    }

    fun updata(data: List<ImageFolder>) {
        this.mFolerList = data
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: SpinnerViewHolder
        val rowView: View

        // A fresh row is inflated only when there is no recycled view; otherwise the holder kept
        // on the recycled row's tag is reused, so findViewById runs only once per row.
        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.image_picker_folder_item, null)
            holder = SpinnerViewHolder()
            holder.mFirstImage = rowView.findViewById(R.id.first_image) as ImageView
            holder.mSecondeImage = rowView.findViewById(R.id.second_image) as ImageView
            holder.mFolderNameText = rowView.findViewById(R.id.folder_name) as TextView
            holder.mImageCountText = rowView.findViewById(R.id.image_count) as TextView

            rowView.tag = holder
        } else {
            rowView = convertView
            holder = convertView.tag as SpinnerViewHolder
        }
        // Any exception while filling the row is caught and dropped, so the row is still returned,
        // holding whatever was set before the failure.
        try {
            val folder = mFolerList!![position]
            if (folder.getmCount() > 1) {
                holder.mSecondeImage!!.visibility = View.VISIBLE
                val firstImage: PhoneImageInfo
                val firstImage2: PhoneImageInfo
                // An entry at index 0 with a null path is skipped: if getAllImages() is
                // [null-path, a, b], index becomes 1 and a and b are shown; otherwise entries 0
                // and 1 are used.
                val index = if (folder.getAllImages()[0].path == null && folder.getmCount() >= 2) {
                    1
                } else {
                    0
                }
                firstImage = folder.getAllImages()[index]
                firstImage2 = folder.getAllImages()[index + 1]

                ImageLoadCouplingUtil.getInstance().loadImage(File(firstImage.path), holder.mFirstImage!!)
                ImageLoadCouplingUtil.getInstance().loadImage(File(firstImage2.path), holder.mSecondeImage!!)
            } else if (folder.getmCount() == 1) {
                // The same skip applies to a single-image folder: a null path at index 0 means the
                // image is read from index 1 instead.
                val phoneImageInfo = if (folder.getAllImages()[0].path == null) {
                    folder.getAllImages()[1]
                } else {
                    folder.getAllImages()[0]
                }
                ImageLoadCouplingUtil.getInstance().loadImage(File(phoneImageInfo.path), holder.mFirstImage!!)
                holder.mSecondeImage!!.visibility = View.GONE
            } else {
                ImageLoadCouplingUtil.getInstance().loadImage(R.mipmap.default_picture_bg, holder.mFirstImage!!)
                holder.mSecondeImage!!.visibility = View.GONE
            }
            // A null or empty name is shown as an empty string.
            holder.mFolderNameText!!.setText(if (TextUtils.isEmpty(folder.getName())) "" else folder.getName())
            holder.mImageCountText!!.text = folder.getmCount().toString()
        } catch (e: Exception) {

        }

        return rowView
    }

    /**
     * Caches the four views of one row so they are looked up only when the row is first inflated.
     */
    private class SpinnerViewHolder {
        internal var mFirstImage: ImageView? = null
        internal var mSecondeImage: ImageView? = null
        internal var mFolderNameText: TextView? = null
        internal var mImageCountText: TextView? = null
    }

}
