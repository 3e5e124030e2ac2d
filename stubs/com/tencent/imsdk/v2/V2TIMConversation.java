// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** One user's conversation with a peer, as the server keeps it. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    private final V2TIMUserFullInfo peer;
    /** Oldest first. */
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;

    V2TIMConversation(V2TIMUserFullInfo peer) {
        this.peer = peer;
    }

    public String getConversationID() {
        return "c2c_" + peer.getUserID();
    }

    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return peer.getUserID();
    }

    /** The peer's nickname, or the ID where it has none. */
    public String getShowName() {
        return TextUtils.isEmpty(peer.getNickName()) ? peer.getUserID() : peer.getNickName();
    }

    public String getFaceUrl() {
        return peer.getFaceUrl();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Null once the history is cleared. */
    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
