// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

/** What a push notification would show when the receiver is offline; this server sends no pushes. */
public class V2TIMOfflinePushInfo {
    public void setDesc(String desc) {
    }
}
