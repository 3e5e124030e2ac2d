// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
    }

    /** Empty until the image is uploaded; then it holds the original image. */
    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    @Override
    void onUploaded(String uuid, File stored) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(stored.getPath(), bounds);
        imageList.add(new V2TIMImage(uuid, (int) stored.length(), bounds.outWidth, bounds.outHeight));
    }

    public static class V2TIMImage {
        private final String uuid;
        private final int size;
        private final int width;
        private final int height;

        V2TIMImage(String uuid, int size, int width, int height) {
            this.uuid = uuid;
            this.size = size;
            this.width = width;
            this.height = height;
        }

        public String getUUID() {
            return uuid;
        }

        /** 0: the original image, the only one this server keeps (1 would be a thumbnail, 2 a large image). */
        public int getType() {
            return 0;
        }

        public int getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** Copies the stored image to path. */
        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            V2TIMManager.getInstance().download(uuid, path, callback);
        }
    }
}
