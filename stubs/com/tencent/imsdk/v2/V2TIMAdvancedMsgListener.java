// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

import java.util.List;

/** Hears every message that reaches the logged-in user. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
