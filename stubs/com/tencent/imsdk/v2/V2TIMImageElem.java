// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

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
        // Only the original is added here; the IM SDK's list also holds a thumbnail and a large
        // image.
        imageList.add(new V2TIMImage(uuid));
    }

    public static class V2TIMImage {
        private final String uuid;

        V2TIMImage(String uuid) {
            this.uuid = uuid;
        }

        public String getUUID() {
            return uuid;
        }

        /** Copies the stored image to path. */
        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            V2TIMManager.getInstance().download(uuid, path, callback);
        }
    }
}
