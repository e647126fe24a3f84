package com.solrolix.entity;

import android.text.TextUtils;

/**
 * 手机中的一张图片(或视频)。
 * A null path marks the take-photo cell. Two infos are equal when their paths are, so contains and
 * remove on the selection lists match by path.
 */
public class PhoneImageInfo {

    private String path;

    /**
     * 视频时长,图片为0
     */
    private long duration;

    /**
     * 视频时长的显示文字
     */
    private String videoTime;

    private int width;

    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhoneImageInfo)) {
            return false;
        }
        return TextUtils.equals(path, ((PhoneImageInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
