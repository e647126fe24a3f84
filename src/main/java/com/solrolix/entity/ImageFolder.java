package com.solrolix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹。
 * The count covers the images only: a take-photo cell (null path) in the list is not counted.
 */
public class ImageFolder {

    private final double id;

    private final String name;

    private final List<PhoneImageInfo> allImages = new ArrayList<>();

    private int mCount;

    public ImageFolder(double id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addImage(PhoneImageInfo info) {
        allImages.add(info);
        if (info.getPath() != null) {
            mCount++;
        }
    }

    public double getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PhoneImageInfo> getAllImages() {
        return allImages;
    }

    public int getmCount() {
        return mCount;
    }
}
