/*
 * Binds a grid of image paths to item views, where an empty string stands for the add tile shown
 * when editing is enabled. The constructor and update append that placeholder last. getCount trims
 * the list to the proxy's canChooseNumber, and convert loads either the image or the add icon.
 * Tapping the add tile asks the proxy for a picker sized to the remaining slots. Tapping an image
 * opens PhotoViewActivity on the non-empty paths, and tapping delete removes the path, refreshes
 * and notifies the listener.
 */
package com.solrolix

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.solrolix.util.MultipleChoiceClickLisenter
import com.common.CommonAdapter
import com.common.ViewHolder
import com.util.image.ImageDisplayManager

class ProxyGridAdapter
/**
 * 图片适配器
 * @param context 上下文语境
 * @param datas 图片数据集
 * @param mMultiChooseImageProxy 图片展示适配器接口
 * @param mIsAbleEdit 是否可编辑
 */
(context: Context, datas: MutableList<String>?, private val mMultiChooseImageProxy: MultiChooseImageProxy,
    private var mIsAbleEdit: Boolean = true) : CommonAdapter<String>(context, datas, R.layout.grid_upload_chid_item) {
    // Drawable for the add tile; a value of zero or below falls back to default_upload_icon in
    // convert.
    private var mDefaultAddRes: Int = 0
    private var mLisenter: MultipleChoiceClickLisenter? = null

    init {
        this.mDatas = this.mDatas ?: ArrayList()
        if (this.mIsAbleEdit) {
            this.mDatas!!.add(this.mDatas!!.size, "")
        }
    }

    override fun getCount(): Int {
        return if (this.mDatas == null) {
            0
        } else {
            // Capping hides overflow: with canChooseNumber 9 and nine images plus the placeholder
            // (size 10), only the nine images are shown and the add tile is dropped.
            if (this.mDatas!!.size > this.mMultiChooseImageProxy.canChooseNumber) {
                this.mMultiChooseImageProxy.canChooseNumber
            } else {
                this.mDatas!!.size
            }
        }
    }

    override fun update(datas: MutableList<String>?) {
        // As at creation, an editable grid's new list gets the add placeholder last.
        super.update(datas?.apply { if (mIsAbleEdit) add("") })
    }

    fun setOnMultipleChoiceClickLisenter(lisenter: MultipleChoiceClickLisenter) {
        this.mLisenter = lisenter
    }

    fun setAddImageResource(resId: Int) {
        this.mDefaultAddRes = resId
    }

    override fun convert(holder: ViewHolder, item: String?, position: Int) {
        val imageView = holder.getView(R.id.id_item_image) as ImageView
        val imageDisplay = ImageDisplayManager.getInstance()
        if (!item.isNullOrEmpty()) {
            imageDisplay.loadImage(imageView, item)
        } else {
            val addImageResId = if (this.mDefaultAddRes <= 0) {
                R.mipmap.default_upload_icon
            } else {
                this.mDefaultAddRes
            }
            imageDisplay.loadImage(imageView, addImageResId)
        }
        holder.setOnClickListener(R.id.id_item_image, View.OnClickListener {
            if (item.isNullOrEmpty()) {
                // The remaining slot count adds the placeholder back in: cap 9 with three images
                // plus the placeholder (size 4) gives 9 - 4 + 1 = 6.
                this@ProxyGridAdapter.mMultiChooseImageProxy.showSelectPhotoOrCameraDialog(
                    this@ProxyGridAdapter.mMultiChooseImageProxy.canChooseNumber - this@ProxyGridAdapter.mDatas!!.size + 1)
                return@OnClickListener
            }
            // Copy before removing the placeholder so the adapter's own list keeps it; since the
            // placeholder sits last, position still indexes the same image in the copy.
            val imagePaths = ArrayList(this@ProxyGridAdapter.mDatas!!)
            imagePaths.remove("")
            val intent = Intent(this@ProxyGridAdapter.context, PhotoViewActivity::class.java)
            intent.putStringArrayListExtra(PhotoViewActivity.IMAGE_URL_LIST_KEY, imagePaths)
            intent.putExtra(PhotoViewActivity.CURRENT_POINT_KEY, position)
            this@ProxyGridAdapter.context.startActivity(intent)
        })
        val deleteIcon = holder.getView(R.id.delete_image) as ImageView
        if (this.mIsAbleEdit && !item.isNullOrEmpty()) {
            deleteIcon.setVisibility(View.VISIBLE)
        } else {
            deleteIcon.setVisibility(View.GONE)
        }
        holder.setOnClickListener(R.id.delete_image, View.OnClickListener {
            if (!this@ProxyGridAdapter.mIsAbleEdit || item.isNullOrEmpty()) {
                return@OnClickListener
            }
            // Removes by value, so only the first entry equal to this path goes, even if the path
            // appears twice.
            this@ProxyGridAdapter.mDatas!!.remove(item)
            this@ProxyGridAdapter.notifyDataSetChanged()
            if (this@ProxyGridAdapter.mLisenter != null) {
                this@ProxyGridAdapter.mLisenter!!.deletePhotoClick(item, position)
            }
        })
    }
}
