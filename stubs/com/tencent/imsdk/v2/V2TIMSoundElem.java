// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

import java.io.File;

public class V2TIMSoundElem extends V2TIMElem {
    private final int duration;
    private String uuid;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    @Override
    void onUploaded(String uuid, File stored) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDuration() {
        return duration;
    }

    /** Copies the stored sound to path. */
    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        V2TIMManager.getInstance().download(uuid, path, callback);
    }
}
