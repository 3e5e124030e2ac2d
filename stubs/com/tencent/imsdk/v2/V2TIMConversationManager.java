// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    /** The logged-in user's conversations, latest message first (those with none last), count of them from index nextSeq. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.checkLogin(callback::onError)) {
            List<V2TIMConversation> list = new ArrayList<>(manager.conversationsOf(manager.loginUser).values());
            list.sort(Comparator.comparingLong((V2TIMConversation c) -> c.messages.isEmpty() ? 0 : c.getLastMessage().seq).reversed());
            // Here nextSeq is a list index; in the IM SDK it is the cursor from a previous
            // result's getNextSeq.
            int from = (int) Math.min(nextSeq, list.size());
            callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)))));
        }
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (!manager.checkLogin(callback::onError)) {
            return;
        }
        if (manager.conversationsOf(manager.loginUser).values().removeIf(c -> c.getConversationID().equals(conversationID))) {
            callback.onSuccess();
        } else {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "no conversation " + conversationID);
        }
    }
}
