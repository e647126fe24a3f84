/*
 * Backs a RecyclerView grid of phone images and videos in three equal columns, where a position-0
 * entry with a null path is drawn as a take-photo tile. Selection state lives in the hosting
 * ChooseImageActivity, reached by casting context; the adapter only calls its hasSelectedImage,
 * getSelectCount and switchImageState. A tap on a thumbnail goes to mItemClickListener. A tap on
 * the selection marker validates the file, toggles it in the activity, then repaints the overlays
 * of all visible holders in place. Each bind stores its item in the ImageHolder through update,
 * which updateUISate later reads.
 */
package com.solrolix

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solrolix.entity.PhoneImageInfo
import com.util.ScreenUtils
import com.util.SizeUtils
import com.util.glide.ImageLoadCouplingUtil
import com.util.toast.ToastUtils

import java.io.File

class ImageAdapter : BaseRecycleAdapter<PhoneImageInfo> {
    private var mNeedShowSelectView: Boolean = false
    private val imageItemSize: Int
    private val mRecyclerView: RecyclerView

    constructor(context: Context, list: List<PhoneImageInfo>?, mRecyclerView: RecyclerView) : super(context, list!!) {
        this.mRecyclerView = mRecyclerView
        // Each tile is one third of the screen width minus 8dp. If dp2px(8f) gives 24 on a
        // 1080-pixel-wide screen, a tile is (1080 - 24) / 3 = 352 pixels square.
        imageItemSize = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(8f)) / 3
    }

    override fun getLayoutView(): View {
        return View.inflate(context, R.layout.image_picker_image_item, null)
    }

    /**
     * 为adapter添加新的数据
     */
    fun setImageList(imageList: List<PhoneImageInfo>) {
        // Only the tail beyond the old size is announced as inserted, so imageList is expected to
        // begin with the items already shown. Going from 20 to 50 items reports 30 insertions
        // starting at position 20.
        val oldItemCount = if (list == null) 0 else list!!.size
        this.list = imageList
        notifyItemRangeInserted(oldItemCount, imageList.size - oldItemCount)
    }

    /**
     * 切换adapter中的数据
     */
    fun switchList(imageList: List<PhoneImageInfo>) {
        // Used when the contents are replaced rather than extended, so every row is rebound.
        this.list = imageList
        notifyDataSetChanged()
    }

    /**
     * 在位置1插入一个选中的图片
     */
    fun addItem(phoneImageInfo: PhoneImageInfo) {
        (list as MutableList<PhoneImageInfo>).add(1, phoneImageInfo)
        // The item goes in at index 1, after position 0, which onBindViewHolder may draw as the
        // take-photo tile. The add works only if the list behind the List type accepts insertions.
        notifyDataSetChanged()
    }

    /**
     * 不需要选中图标
     *
     */
    fun setNeedHideSelectView(needShowSelectView: Boolean) {
        // Passing true hides the selection marker on photo tiles from the next bind onward; the
        // flag is read only in onBindViewHolder.
        this.mNeedShowSelectView = needShowSelectView
    }

    override fun newViewHolder(view: View): RecyclerView.ViewHolder {
        val imageHolder = ImageHolder(view)
        // Listeners are set once per holder and read adapterPosition at click time, because a
        // holder is rebound to other items. The bounds check drops clicks when the position is
        // NO_POSITION (-1) or beyond the current list.
        imageHolder.mImageView.setOnClickListener { v ->
            val imageInfos = list
            if (mItemClickListener != null) {
                val position = imageHolder.adapterPosition
                if (imageInfos != null && position >= 0 && position < imageInfos.size) {
                    mItemClickListener!!.onItemClick(v, imageInfos[position], position)
                }
            }
        }
        // Marker taps bypass the item click listener and go through changeCheckboxState instead.
        imageHolder.mSelectedView.setOnClickListener {
            val position = imageHolder.adapterPosition
            val imageInfos = list
            if (imageInfos != null && position >= 0 && position < imageInfos.size) {
                changeCheckboxState(imageHolder, imageInfos[position])
            }
        }
        return imageHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageList = list
        if (imageList == null || position < 0 || position >= imageList.size) {
            return
        }

        val phoneImageInfo = imageList[position]

        val viewHolder = holder as ImageHolder
        // Only position 0 with a null path becomes the take-photo tile, with no marker, duration
        // or overlay, and no file is loaded for it.
        if (phoneImageInfo.path == null && position == 0) {
            viewHolder.mSelectedView.visibility = View.GONE
            viewHolder.videoDuration.visibility = View.GONE
            ImageLoadCouplingUtil.getInstance().loadImage(R.mipmap.btn_take_photo, viewHolder.mImageView)
            viewHolder.overLayView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            // A positive duration marks a video, which gets a duration label but never a selection
            // marker.
            if (phoneImageInfo.duration > 0) {
                viewHolder.mSelectedView.visibility = View.GONE
                viewHolder.videoDuration.visibility = View.VISIBLE
                viewHolder.videoDuration.text = phoneImageInfo.videoTime
                if ((context as ChooseImageActivity).getSelectCount() > 0) {
                    // Int.MAX_VALUE read as ARGB is 0x7FFFFFFF, a half-transparent white, laid
                    // over video tiles as soon as anything is selected.
                    viewHolder.overLayView.setBackgroundColor(Int.MAX_VALUE)
                } else {
                    viewHolder.overLayView.setBackgroundColor(Color.TRANSPARENT)
                }
            } else {
                viewHolder.videoDuration.visibility = View.GONE
                viewHolder.mSelectedView.visibility = if (mNeedShowSelectView) View.GONE else View.VISIBLE
                // Photo tiles take their checked state from the activity rather than from the
                // item, so a rebind always shows the current selection.
                if ((context as ChooseImageActivity).hasSelectedImage(phoneImageInfo)) {
                    viewHolder.mSelectedView.isSelected = true
                    viewHolder.overLayView.setBackgroundColor(0x4DFFFFFF)
                } else {
                    viewHolder.mSelectedView.isSelected = false
                    viewHolder.overLayView.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            ImageLoadCouplingUtil.getInstance().loadImage(File(phoneImageInfo.path), viewHolder.mImageView)
        }
        // Stores the item and position so updateUISate can repaint this holder without a rebind.
        viewHolder.update(phoneImageInfo, position)
    }

    /**
     * 设置图片的选中状态
     */
    private fun changeCheckboxState(imageHolder: ImageHolder, selectedPhoneImageInfo: PhoneImageInfo?) {
        // Items without a path cannot be toggled.
        if (selectedPhoneImageInfo == null || selectedPhoneImageInfo.path == null) {
            return
        }
        val file = File(selectedPhoneImageInfo.path)
        if (!file.exists()) {
            ToastUtils.show("文件不存在")
            return
        }
        // Zero or negative dimensions are reported as a damaged file and block selection.
        if (selectedPhoneImageInfo.height <= 0 || selectedPhoneImageInfo.width <= 0) {
            ToastUtils.show("文件已损坏")
            return
        }
        (context as ChooseImageActivity).switchImageState(selectedPhoneImageInfo)
        // All visible tiles are refreshed, not just the tapped one, because video overlays depend
        // on the total selection count.
        changeVisibleItemSate()
    }

    /**
     * 改变可见item的图片选中状态
     */
    private fun changeVisibleItemSate() {
        val layoutManager = mRecyclerView.layoutManager as GridLayoutManager?
        val firstIndex = layoutManager!!.findFirstVisibleItemPosition()
        val endIndex = layoutManager.findLastVisibleItemPosition()
        // Positions with no laid-out holder return null and are skipped by the safe call.
        for (i in firstIndex..endIndex) {
            val holder = mRecyclerView.findViewHolderForAdapterPosition(i) as ImageHolder?
            holder?.updateUISate()
        }

    }

    private inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var mImageView: ImageView
        internal var mSelectedView: ImageView
        internal var overLayView: View
        internal var position: Int = 0
        internal var phoneImageInfo: PhoneImageInfo? = null
        internal var videoDuration: TextView

        init {
            mImageView = itemView.findViewById(R.id.image_view) as ImageView
            mSelectedView = itemView.findViewById(R.id.selected_view) as ImageView
            overLayView = itemView.findViewById(R.id.view_overlay)
            // The image and overlay share one square size, so the overlay covers the thumbnail
            // exactly.
            val layoutParams = RelativeLayout.LayoutParams(imageItemSize, imageItemSize)
            mImageView.layoutParams = layoutParams
            overLayView.layoutParams = layoutParams
            videoDuration = itemView.findViewById(R.id.tv_video_time) as TextView
        }

        /**
         * Repeats the overlay and marker logic of onBindViewHolder using the item saved by update,
         * without reloading the image.
         */
        fun updateUISate() {
            // 视频项只更新遮罩
            if (phoneImageInfo!!.duration > 0) {
                if ((this@ImageAdapter.context as ChooseImageActivity).getSelectCount() > 0) {
                    overLayView.setBackgroundColor(Int.MAX_VALUE)
                } else {
                    overLayView.setBackgroundColor(Color.TRANSPARENT)
                }
            } else {
                if ((this@ImageAdapter.context as ChooseImageActivity).hasSelectedImage(phoneImageInfo!!)) {
                    mSelectedView.isSelected = true
                    overLayView.setBackgroundColor(0x4DFFFFFF)
                } else {
                    mSelectedView.isSelected = false
                    overLayView.setBackgroundColor(Color.TRANSPARENT)
                }

            }
        }

        internal fun update(phoneImageInfo: PhoneImageInfo, position: Int) {
            this.phoneImageInfo = phoneImageInfo
            this.position = position
        }
    }

}
