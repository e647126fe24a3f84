/*
 * Keeps a list of chosen phone images and shows their paths in either a GridView or a
 * RecyclerView, through an adapter that is built once and afterwards only refreshed. Each public
 * constructor stores the context, view, data list, add-button resource, listener and edit flag,
 * then builds the adapter for its view kind. mIsGridView decides which adapter later updates go
 * to. Deletions reported by an adapter first remove the matching entry from mDatas and then reach
 * the caller's listener. Picking more images registers a callback with ChooseImageUitls, starts
 * ChooseImageActivity, and appends the returned picks to mDatas before refreshing the adapter.
 */
package com.solrolix

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.GridView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.solrolix.entity.PhoneImageInfo
import com.solrolix.util.ChooseImageCallback
import com.solrolix.util.ChooseImageUitls
import com.solrolix.util.MultipleChoiceClickLisenter
import com.util.ObjectUtils
import java.io.File

/**
 * @description: 本类封装了GridView/RecyclerView的选择多个图片源
 * 使用:  MultiChooseImageProxy(this, mGridView, null, R.drawable.ic_add_photo, this).
 */
class MultiChooseImageProxy private constructor() {
    private var mContext: Context? = null
    private var mGridView: GridView? = null
    private var mRecyclerView: RecyclerView? = null
    private var gridAdapter: ProxyGridAdapter? = null
    /**
     * The constructors and update cast the caller's list rather than copying it, so removals and
     * additions made here also change that same list object.
     */
    private var mDatas: MutableList<PhoneImageInfo>? = null

    /**
     * 获取已选择的图片的数据源
     * @return
     */
    val datas: List<PhoneImageInfo>?
        get() = mDatas

    /**
     * 添加图片的默认资源
     */
    private var mDefaultAddRes = 0
    /**
     *
     * 当前是否是gridview
     */
    private var mIsGridView = false
    /**
     * Kept so that showSelectPhotoOrCameraDialog can pass the same edit flag if it has to build
     * the adapter.
     */
    private var isIsAbleEdit = true
    private var mLisenter: MultipleChoiceClickLisenter? = null
    private var recyclerAdapter: ProxyRecyclerAdapter? = null
    /**
     * 设置本次最多可以选择多少张图片.默认是5张
     */
    //最多可以选择多少张照片
    var canChooseNumber = 5
    /**
     * Returns paths in the same order as mDatas, or a new empty list when mDatas is null or empty;
     * an entry with a null path makes the !! throw.
     */
    private fun getImagePath(): MutableList<String> {
        val list: MutableList<String> = ArrayList()
        if (mDatas == null || mDatas!!.isEmpty()) {
            return list
        }
        for (imgInfo in mDatas!!) {
            list.add(imgInfo.path!!)
        }
        return list
    }

    val imageFile: List<File>
        /**
         * 获取已选中的图片文件
         * @return
         */
        get() {
            // Only files that exist on disk are returned. For example, three entries where one
            // file was deleted give two files, so indexes here need not match datas.
            val list: MutableList<File> = ArrayList()
            if (mDatas == null || mDatas!!.isEmpty()) {
                return list
            }
            for (imgInfo in mDatas!!) {
                val file = File(imgInfo.path)
                if (file.exists()) {
                    list.add(file)
                }
            }
            return list
        }

    /**
     * 使用ReyclerView 展示图片列表
     * @param context
     * @param recyclerView
     * @param imagePath
     */
    fun initListRecyclerView(context: Context, recyclerView: RecyclerView, imagePath: MutableList<String>) {
        // Shows plain paths without touching mDatas. A new adapter gets edit off and no add
        // resource or listener. If an adapter already exists, including an editable one from a
        // constructor, it only receives the new paths.
        mContext = context
        mRecyclerView = recyclerView
        if (recyclerAdapter == null) {
            recyclerAdapter = ProxyRecyclerAdapter(
                context,
                imagePath, this, false
            )
        } else {
            recyclerAdapter!!.update(imagePath)
        }
        mRecyclerView!!.adapter = recyclerAdapter
    }
    /**
     * 可编辑的使用ReyclerView 展示本地图片数据
     * @param context
     * @param recyclerView
     * @param datas
     * @param addImageResId
     * @param lisenter
     * @param isEdit
     */
    @JvmOverloads
    constructor(
        context: Context,
        recyclerView: RecyclerView,
        datas: List<PhoneImageInfo?>? = null,
        addImageResId: Int = 0,
        lisenter: MultipleChoiceClickLisenter? = null,
        isEdit: Boolean = true
    ) : this() {
        mContext = context
        mRecyclerView = recyclerView
        // A null list stays null until update or a picking callback supplies one.
        mDatas = datas as MutableList<PhoneImageInfo>?
        mDefaultAddRes = addImageResId
        mIsGridView = false
        mLisenter = lisenter
        isIsAbleEdit = isEdit
        // Builds the adapter right away, so the recycler view has content as soon as the
        // constructor returns.
        initRecyclerView(addImageResId, lisenter, isEdit)
    }

    /**
     * The instance returned here has no context, view or data; initListRecyclerView is the method
     * that fills those in.
     */
    companion object {
        /**
         * @return 返回新的实例
         */
        fun newInstance(): MultiChooseImageProxy {
            return MultiChooseImageProxy()
        }
    }

    /**@desc
     *      使用gridView 显示图片的集合，可编辑状态
     * @param context
     * @param gridView
     * @param datas 多选的图片数据
     * @param addImageResId 添加图片的按钮资源 例如R.drawable.ic_add
     * @param lisenter 图片多选点击的监听
     * @param isEdit 是否开启编辑状态，例如删除动作
     */
    @JvmOverloads
    constructor(
        context: Context,
        gridView: GridView,
        datas: List<PhoneImageInfo?>? = null,
        addImageResId: Int = 0,
        lisenter: MultipleChoiceClickLisenter? = null,
        isEdit: Boolean = true
    ) : this() {
        mContext = context
        mGridView = gridView
        mDatas = datas as MutableList<PhoneImageInfo>?
        mDefaultAddRes = addImageResId
        mIsGridView = true
        mLisenter = lisenter
        isIsAbleEdit = isEdit
        // The same setup as the RecyclerView constructor, except that mIsGridView is true, so
        // later updates go to gridAdapter.
        initGridView(addImageResId, lisenter, isEdit)
    }

    /**
     * @desc
     *      初始化展示多个图片的GridView
     * @param addImageResId 添加图片的按钮资源 例如R.drawable.ic_add
     * @param lisenter 图片多选点击的监听
     * @param isEdit 是否开启编辑状态，例如删除动作
     *
     */
    private fun initGridView(
        @DrawableRes addImageResId: Int,
        lisenter: MultipleChoiceClickLisenter?, isEdit: Boolean
    ) {
        // Only the first call uses addImageResId, lisenter and isEdit. Later calls just push fresh
        // paths taken from mDatas.
        if (gridAdapter == null) {
            gridAdapter = ProxyGridAdapter(
                mContext!!, getImagePath(), this, isEdit
            )
            gridAdapter!!.setAddImageResource(addImageResId)
            gridAdapter!!.setOnMultipleChoiceClickLisenter(object : MultipleChoiceClickLisenter {
                override fun deletePhotoClick(imagePath: String, position: Int) {
                    //更新数据
                    removeItemByPath(imagePath)
                    if (lisenter != null) {
                        lisenter.deletePhotoClick(imagePath, position)
                    }
                }

                override fun selectedImages(imageInfos: List<PhoneImageInfo>) {
                    if (lisenter != null) {
                        lisenter.selectedImages(imageInfos)
                    }
                }
            })
        } else {
            // Called again from the picking callback, which makes the existing adapter show the
            // grown list.
            gridAdapter!!.update(getImagePath())
        }
        mGridView!!.adapter = gridAdapter
    }

    private fun removeItemByPosition(position: Int) {
        if (position > -1 && position < mDatas!!.size) {
            mDatas!!.removeAt(position)
        }
    }

    /**
     * Removes only the first entry whose path matches. Null or empty data and an empty path leave
     * everything as it is.
     */
    fun removeItemByPath(path: String) {
        if (!ObjectUtils.isEmpty(mDatas) && !TextUtils.isEmpty(path)) {
            val deleteList = mDatas!!
            for (imgInfo in deleteList) {
                if (path == imgInfo.path) {
                    mDatas!!.remove(imgInfo)
                    // Leaving the loop right after the remove keeps the iterator from advancing
                    // over a list that was changed during iteration, which an ArrayList would
                    // reject with ConcurrentModificationException.
                    break
                }
            }
        }
    }

    /**
     * 当数据发生变化调用更新，刷新数据
     * @param imageInfos
     */
    fun update(imageInfos: List<PhoneImageInfo>) {
        if (mDatas == null) {
            // Clearing and re-adding keeps the same list object, which the adapters are not
            // handed; they only receive path copies from getImagePath.
            mDatas = imageInfos as MutableList<PhoneImageInfo>?
        } else {
            mDatas!!.clear()
            mDatas!!.addAll(imageInfos)
        }
        // If no adapter has been built yet, only the data changes and nothing is redrawn.
        if (mIsGridView) {
            if (gridAdapter != null) gridAdapter!!.update(getImagePath())
        } else {
            if (recyclerAdapter != null) recyclerAdapter!!.update(getImagePath())
        }
    }

    /**
     * 选择图片或者拍照的弹出框对话框
     * @param remainCount 剩余的可选数据
     */
    fun showSelectPhotoOrCameraDialog(remainCount: Int) {
        val callback: ChooseImageCallback = object : ChooseImageCallback {
            override fun selectedImages(imageInfos: List<PhoneImageInfo>) {
                // New picks go after the existing ones. For example, 2 chosen plus 3 picked gives
                // 5 paths in the refreshed adapter.
                if (mDatas == null) {
                    mDatas = imageInfos as MutableList<PhoneImageInfo>?
                } else {
                    mDatas!!.addAll(imageInfos)
                }
                // At this point the adapter normally exists, so this call only refreshes it with
                // getImagePath.
                if (mIsGridView) {
                    initGridView(mDefaultAddRes, mLisenter, isIsAbleEdit)
                } else {
                    initRecyclerView(mDefaultAddRes, mLisenter, isIsAbleEdit)
                }
                //点击完成选择后事件回调
                if (mLisenter != null) mLisenter!!.selectedImages(imageInfos)
            }

            override fun cancelSelect() {}
        }
        //添加监听回调
        ChooseImageUitls.addChooseSelectCallback(callback)
        //设置可选择的数量
        val intent = Intent(mContext, ChooseImageActivity::class.java)
        // remainCount is passed through as given; this method does not subtract the images already
        // chosen.
        intent.putExtra(ImageBundleKeys.LITMIT_SELECT, remainCount)
        mContext!!.startActivity(intent)
    }

    /**
     * Mirrors initGridView for the RecyclerView: the first call builds and wires the adapter, and
     * later calls only refresh its paths.
     */
    private fun initRecyclerView(
        @DrawableRes addImageResId: Int,
        lisenter: MultipleChoiceClickLisenter?,
        isEdit: Boolean
    ) {
        if (recyclerAdapter == null) {
            recyclerAdapter = ProxyRecyclerAdapter(mContext!!
                , getImagePath(), this, isEdit
            )
            recyclerAdapter!!.setAddImageResource(addImageResId)
            recyclerAdapter!!.setOnMultipleChoiceClickLisenter(object : MultipleChoiceClickLisenter {
                override fun deletePhotoClick(imagePath: String, position: Int) {
                    // The entry is removed from mDatas first, so datas is already current when the
                    // caller's listener runs.
                    removeItemByPath(imagePath)
                    if (lisenter != null) {
                        lisenter.deletePhotoClick(imagePath, position)
                    }
                }

                override fun selectedImages(imageInfos: List<PhoneImageInfo>) {
                    if (lisenter != null) {
                        lisenter.selectedImages(imageInfos)
                    }
                }
            })
        } else {
            recyclerAdapter!!.update(getImagePath())
        }
        // The adapter is assigned again even when it already existed, which rebinds the view to
        // the updated adapter.
        mRecyclerView!!.adapter = recyclerAdapter
    }

}
