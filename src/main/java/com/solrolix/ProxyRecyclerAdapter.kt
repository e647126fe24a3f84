/*
 * Shows a RecyclerView of image paths in which an empty string marks the add tile, used when
 * editing is enabled. The list lives in mList: init and update append the placeholder,
 * getItemCount caps the count at the proxy's canChooseNumber, and onBindViewHolder fills an
 * ImageHolder with the path, its position, the delete icon's visibility and the image or add icon.
 * Each ImageHolder wires its own click handlers once and reads path and position at click time, so
 * the handlers follow whatever item the holder was last bound to. Delete edits mList directly and
 * re-adds the placeholder when a full list drops below the cap.
 */
package com.solrolix

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solrolix.util.MultipleChoiceClickLisenter
import com.util.image.ImageDisplayManager

/**
 * 图片适配器
 */
class ProxyRecyclerAdapter
/**
 * @param context 上下文环境
 * @param mList 图片内容列表
 * @param mMultiChooseImageProxy 代理类
 * @param mIsAbleEdit 是否可编辑
 */
(context: Context, mList: MutableList<String>, private var mMultiChooseImageProxy: MultiChooseImageProxy,
 private var mIsAbleEdit: Boolean = true) : BaseRecycleAdapter<String>(context, mList) {
    /**
     * 是否是展示列表
     */
    var mIsShowHistory: Boolean = false
    private var mDefaultAddRes: Int = 0
    private var mLisenter: MultipleChoiceClickLisenter? = null
    // The list that binding and clicks read; update swaps it for a fresh copy, while init appends
    // to the list passed in.
    private var mList: MutableList<String> = mList

    init {
        list = list ?: ArrayList()
        if (this.mIsAbleEdit) {
            this.mList.add(this.mList.size, "")
        }
    }

    override fun getItemCount(): Int {
        var count: Int
        val mList = this.mList
        if (mList.isNotEmpty()) {
            count = mList.size
            if (count > this.mMultiChooseImageProxy.canChooseNumber) {
                count = this.mMultiChooseImageProxy.canChooseNumber
            }
        } else {
            // An empty list still reports one row; onBindViewHolder's bounds check then leaves
            // that row unbound.
            count = 1
        }
        return count
    }

    override fun getLayoutView(): View {
        return View.inflate(context, R.layout.recycler_upload_chid_item, null)
    }

    fun setOnMultipleChoiceClickLisenter(lisenter: MultipleChoiceClickLisenter) {
        this.mLisenter = lisenter
    }

    fun setAddImageResource(resId: Int) {
        this.mDefaultAddRes = resId
    }

    override fun newViewHolder(view: View): RecyclerView.ViewHolder {
        return ImageHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= 0 && position < this.mList.size) {
            val item = this.mList[position]
            val imageHolder = holder as ImageHolder
            imageHolder.path = item
            imageHolder.position = position
            if (this.mIsAbleEdit && !item.isNullOrEmpty()) {
                imageHolder.deleteView.setVisibility(View.VISIBLE)
            } else {
                imageHolder.deleteView.setVisibility(View.GONE)
            }
            if (!item.isNullOrEmpty()) {
                ImageDisplayManager.getInstance().loadImage(imageHolder.imageView, item)
            } else {
                val addImageResId = if (this.mDefaultAddRes <= 0) {
                    R.mipmap.default_upload_icon
                } else {
                    this.mDefaultAddRes
                }
                ImageDisplayManager.getInstance().loadImage(imageHolder.imageView, addImageResId)
            }
        }
    }

    fun update(list: MutableList<String>) {
        // The caller's list is copied, so it never gets the placeholder. The placeholder is
        // appended only when editable and below the cap, so a full list gets no add tile.
        this.mList = ArrayList(list)
        if (this.mIsAbleEdit && list.size < this.mMultiChooseImageProxy.canChooseNumber) {
            this.mList.add(this.mList.size, "")
        }
        notifyDataSetChanged()
    }

    private inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var imageView: ImageView = itemView.findViewById<View>(R.id.id_item_image) as ImageView
        internal var deleteView: ImageView = itemView.findViewById<View>(R.id.delete_image) as ImageView
        /**
         * Updated on every bind; the listeners below read these fields instead of capturing
         * values, so recycled holders act on their current item.
         */
        internal var path: String? = null
        internal var position: Int = 0

        init {
            this.imageView.setOnClickListener {
                val content = this@ImageHolder.path
                if (content.isNullOrEmpty()) {
                    if (!this@ProxyRecyclerAdapter.mIsAbleEdit) {
                        return@setOnClickListener
                    }
                    val chooseNumber = this@ProxyRecyclerAdapter.mMultiChooseImageProxy.canChooseNumber
                    // Outside history mode the count left is cap - size + 1, where the +1 accounts
                    // for the placeholder: cap 6 with two images and the add tile (size 3) gives
                    // 4. In history mode the full cap is requested.
                    val needSelectNumber = if (!this@ProxyRecyclerAdapter.mIsShowHistory) {
                        this@ProxyRecyclerAdapter.mMultiChooseImageProxy.canChooseNumber - this@ProxyRecyclerAdapter.mList.size + 1
                    } else {
                        chooseNumber
                    }
                    this@ProxyRecyclerAdapter.mMultiChooseImageProxy.showSelectPhotoOrCameraDialog(needSelectNumber)
                    return@setOnClickListener
                }
                // The copy drops only the first empty entry and leaves mList unchanged; position
                // still matches because the placeholder is last.
                val imagePaths = ArrayList(this@ProxyRecyclerAdapter.mList)
                imagePaths.remove("")
                val intent = Intent(this@ProxyRecyclerAdapter.context, PhotoViewActivity::class.java)
                intent.putStringArrayListExtra(PhotoViewActivity.IMAGE_URL_LIST_KEY, imagePaths)
                intent.putExtra(PhotoViewActivity.CURRENT_POINT_KEY, this@ImageHolder.position)
                this@ProxyRecyclerAdapter.context.startActivity(intent)
            }
            this.deleteView.setOnClickListener {
                val content = this@ImageHolder.path
                if (!this@ProxyRecyclerAdapter.mIsAbleEdit || content.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                // A list at the cap may hold no placeholder: with cap 3 and three images, removing
                // one leaves two whose last is not blank, so "" is appended to show the add tile.
                // With two images plus the placeholder (size 3), the last entry is already blank
                // and nothing is added.
                if (this@ProxyRecyclerAdapter.mMultiChooseImageProxy.canChooseNumber == this@ProxyRecyclerAdapter.mList.size) {
                    this@ProxyRecyclerAdapter.mList.remove(content)
                    // Re-add the "add image" placeholder once the list is no longer full
                    if (this@ProxyRecyclerAdapter.mList.isEmpty() || !this@ProxyRecyclerAdapter.mList.last().isBlank()) {
                        this@ProxyRecyclerAdapter.mList.add("")
                    }
                } else {
                    this@ProxyRecyclerAdapter.mList.remove(content)
                }
                this@ProxyRecyclerAdapter.notifyDataSetChanged()
                if (this@ProxyRecyclerAdapter.mLisenter != null) {
                    // The listener gets the removed path and the holder's last bound position.
                    this@ProxyRecyclerAdapter.mLisenter!!.deletePhotoClick(content, this@ImageHolder.position)
                }
            }
        }
    }
}
