package com.solrolix.util;

import com.solrolix.entity.PhoneImageInfo;

import java.util.List;

/**
 * 选择图片的回调。
 * Declared in Java: the list is a platform type, so implementations take it as List or MutableList.
 */
public interface ChooseImageCallback {

    /**
     * 选择完成
     */
    void selectedImages(List<PhoneImageInfo> imageInfos);

    /**
     * 取消选择
     */
    void cancelSelect();
}
