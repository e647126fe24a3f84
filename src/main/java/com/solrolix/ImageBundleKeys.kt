/*
 * String constants used as keys: selection limit, selected position, choose type, camera-or-pick
 * flag and file data.
 */
package com.solrolix

object ImageBundleKeys {

    /**
     *
     * 标识数能选择图片数
     */
    val LITMIT_SELECT = "litmit_select"

    /**
     *
     * 当前的选择图片位置
     */
    val POSITION_SELECT = "position_select"

    val CHOOSE_IMAGE_TYPE = "choose_iamge_type"

    /**
     * 是拍照还是选择图片
     */
    val CHOOSE_IMAGE_CAMERA = "choose_iamge_camera"

    val CHOOSE_FILE_DATA = "choose_file_data"

}
