// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    private final List<V2TIMConversation> conversationList;

    V2TIMConversationResult(List<V2TIMConversation> conversationList) {
        this.conversationList = conversationList;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }
}
