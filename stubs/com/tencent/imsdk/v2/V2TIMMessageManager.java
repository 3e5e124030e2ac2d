// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getInstance().advancedMsgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getInstance().advancedMsgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
    }

    /** Sends as the logged-in user; the callback hears the upload of an image or sound file. No groups. */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
            V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // The priority, onlineUserOnly and offlinePushInfo arguments are never read in this stub.
        // In the SDK, priority ranks a group message, onlineUserOnly keeps the message out of the
        // receiver's history, and offlinePushInfo shapes the offline push.
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.checkLogin(callback::onError)) {
            manager.deliver(manager.loginUser, message, receiver, callback);
        }
    }

    /** Plays another user's client: sends message as senderID, through the same server path as sendMessage. */
    public void sendMessageAs(String senderID, V2TIMMessage message, String receiver, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager.getInstance().deliver(senderID, message, receiver, callback);
    }

    /** Up to count messages with userID older than lastMsg (the newest where it is null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
            V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(userID, count, lastMsg, true, callback);
    }

    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // In the SDK, getType 1 and 2 fetch from the cloud and 3 and 4 from the local store. Here
        // only the direction counts, so 1 and 3 act alike, as do 2 and 4.
        history(option.userID, option.count, option.lastMsg, option.getType % 2 == 1, callback);
    }

    private void history(String userID, int count, V2TIMMessage lastMsg, boolean older,
            V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (!manager.checkLogin(callback::onError)) {
            return;
        }
        V2TIMConversation conversation = manager.conversationsOf(manager.loginUser).get(userID);
        List<V2TIMMessage> messages = conversation == null ? new ArrayList<>() : new ArrayList<>(conversation.messages);
        if (older) {
            Collections.reverse(messages);
        }
        // A message that was never sent (seq 0) marks no place: from the newest, or from the oldest.
        long anchor = lastMsg != null && lastMsg.seq > 0 ? lastMsg.seq : older ? Long.MAX_VALUE : 0;
        List<V2TIMMessage> page = new ArrayList<>();
        for (V2TIMMessage message : messages) {
            if (page.size() < count && (older ? message.seq < anchor : message.seq > anchor)) {
                page.add(message);
            }
        }
        callback.onSuccess(page);
    }

    /** Empties the logged-in user's history with userID; the conversation itself stays in the list. */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.checkLogin(callback::onError)) {
            V2TIMConversation conversation = manager.conversationsOf(manager.loginUser).get(userID);
            if (conversation != null) {
                conversation.messages.clear();
                conversation.unreadCount = 0;
            }
            callback.onSuccess();
        }
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.checkLogin(callback::onError)) {
            V2TIMConversation conversation = manager.conversationsOf(manager.loginUser).get(userID);
            if (conversation != null) {
                conversation.unreadCount = 0;
            }
            callback.onSuccess();
        }
    }
}
