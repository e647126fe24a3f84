package com.solrolix;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solrolix.entity.ImageFolder;
import com.solrolix.entity.PhoneImageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取手机中的图片,按文件夹分组。
 * The result always starts with the "all images" folder, whose first entry is the take-photo cell
 * (a PhoneImageInfo with a null path), followed by one folder per album. The newest images come
 * first. Each run reads the first (pageIndex + 1) * pageSize images, so a later page holds all the
 * earlier ones too; imageHasMore tells whether images were left out. Videos are not read, so a run
 * leaves videoHasMore false. A finished task cannot run again: clone() gives a new one with the same
 * settings.
 */
public class FetchImageTask extends ABasyncTask<Void, ArrayList<ImageFolder>> {

    /**
     * id of the "all images" folder; the albums use their MediaStore bucket id
     */
    private static final double ALL_IMAGES_FOLDER_ID = -1;

    private final Context mContext;

    private int pageIndex = 1;

    private int pageSize = 50;

    private boolean imageHasMore = true;

    private boolean videoHasMore = false;

    public FetchImageTask(Context context, Callback<ArrayList<ImageFolder>> callback) {
        super(callback);
        mContext = context.getApplicationContext();
    }

    public void perform() {
        execute();
    }

    @Override
    public FetchImageTask clone() {
        FetchImageTask task = new FetchImageTask(mContext, getCallback());
        task.pageIndex = pageIndex;
        task.pageSize = pageSize;
        task.imageHasMore = imageHasMore;
        task.videoHasMore = videoHasMore;
        return task;
    }

    @Override
    protected ArrayList<ImageFolder> doInBackground(Void... voids) {
        long limit = ((long) pageIndex + 1) * pageSize;
        ImageFolder allFolder = new ImageFolder(ALL_IMAGES_FOLDER_ID, "所有图片");
        allFolder.addImage(new PhoneImageInfo());
        Map<Long, ImageFolder> bucketFolders = new LinkedHashMap<>();
        imageHasMore = false;
        videoHasMore = false;

        ContentResolver resolver = mContext.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
                int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
                long read = 0;
                while (cursor.moveToNext()) {
                    if (isCancelled()) {
                        break;
                    }
                    if (read >= limit) {
                        imageHasMore = true;
                        break;
                    }
                    read++;
                    String path = cursor.getString(pathIndex);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    PhoneImageInfo info = new PhoneImageInfo();
                    info.setPath(path);
                    info.setWidth(cursor.getInt(widthIndex));
                    info.setHeight(cursor.getInt(heightIndex));
                    allFolder.addImage(info);

                    long bucketId = cursor.getLong(bucketIdIndex);
                    ImageFolder folder = bucketFolders.get(bucketId);
                    if (folder == null) {
                        folder = new ImageFolder(bucketId, cursor.getString(bucketNameIndex));
                        bucketFolders.put(bucketId, folder);
                    }
                    folder.addImage(info);
                }
            } finally {
                cursor.close();
            }
        }

        ArrayList<ImageFolder> folders = new ArrayList<>();
        folders.add(allFolder);
        folders.addAll(bucketFolders.values());
        return folders;
    }

    public boolean isImageHasMore() {
        return imageHasMore;
    }

    public void setImageHasMore(boolean imageHasMore) {
        this.imageHasMore = imageHasMore;
    }

    public boolean isVideoHasMore() {
        return videoHasMore;
    }

    public void setVideoHasMore(boolean videoHasMore) {
        this.videoHasMore = videoHasMore;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Pages count from 0. The task starts at 1 because ChooseImageActivity multiplies the index by 5
     * for each further run, which would stay at 0.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
