// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

import java.io.File;

/** The content of a message. */
public class V2TIMElem {
    /** The local file that sending uploads; null for content without a file. */
    String path;

    /** Told that the file is in the server's store under uuid. */
    void onUploaded(String uuid, File stored) {
    }

    /** How far a download has come; this server copies a file in one step and reports none. */
    public static class V2ProgressInfo {
    }
}
