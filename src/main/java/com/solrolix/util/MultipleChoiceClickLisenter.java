package com.solrolix.util;

import com.solrolix.entity.PhoneImageInfo;

import java.util.List;

/**
 * 多选图片的点击监听。
 * Declared in Java: the list is a platform type, so implementations take it as List or MutableList.
 */
public interface MultipleChoiceClickLisenter {

    /**
     * 选择图片完成
     */
    void selectedImages(List<PhoneImageInfo> imageInfos);

    /**
     * 删除一张图片
     */
    void deletePhotoClick(String imagePath, int position);
}
