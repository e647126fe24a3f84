package com.solrolix.util

import com.solrolix.entity.PhoneImageInfo

/**
 * 选择图片时各页面共享的数据：选择结果的回调、当前文件夹的图片、已选中的图片。
 * The lists are kept by reference, so the detail screen's adds and removes on the selection reach
 * the list ChooseImageActivity passed in.
 */
object ChooseImageUitls {

    private var sChooseImageCallback: ChooseImageCallback? = null

    private var sImagePaths: MutableList<PhoneImageInfo>? = null

    private var sSelectImagePaths: MutableList<PhoneImageInfo>? = null

    /**
     * Only the callback added last is kept; the picker reports to it.
     */
    fun addChooseSelectCallback(callback: ChooseImageCallback) {
        sChooseImageCallback = callback
    }

    fun getsChooseImageCallback(): ChooseImageCallback? {
        return sChooseImageCallback
    }

    fun setImagePaths(imagePaths: MutableList<PhoneImageInfo>) {
        sImagePaths = imagePaths
    }

    fun getImagePaths(): MutableList<PhoneImageInfo>? {
        return sImagePaths
    }

    fun setSelectImagePaths(selectImagePaths: MutableList<PhoneImageInfo>) {
        sSelectImagePaths = selectImagePaths
    }

    fun getSelectImagePaths(): MutableList<PhoneImageInfo>? {
        return sSelectImagePaths
    }
}
