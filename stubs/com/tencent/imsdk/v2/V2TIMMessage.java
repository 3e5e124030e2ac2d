// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

/** A one-to-one message; the server fills in its ID, sender, receiver, time and status when it is sent. */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    static final int STATUS_SENDING = 1;
    static final int STATUS_SEND_SUCC = 2;
    static final int STATUS_SEND_FAIL = 3;

    final int elemType;
    final V2TIMElem elem;
    String msgID;
    V2TIMUserFullInfo sender;
    String receiver;
    long timestamp;
    int status;
    /** The server's order of messages; 0 for one never sent. */
    long seq;

    public V2TIMMessage() {
        this(V2TIM_ELEM_TYPE_NONE, null);
    }

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        this.elem = elem;
        this.status = STATUS_SENDING;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender.getUserID();
    }

    public String getNickName() {
        return sender.getNickName();
    }

    public String getFaceUrl() {
        return sender.getFaceUrl();
    }

    /** Null: this server keeps no friend lists, so nobody has a remark. */
    public String getFriendRemark() {
        return null;
    }

    /** The other user of the conversation, as the logged-in user sees it. */
    public String getUserID() {
        return isSelf() ? receiver : sender.getUserID();
    }

    public boolean isSelf() {
        return sender.getUserID().equals(V2TIMManager.getInstance().loginUser);
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return elemType == V2TIM_ELEM_TYPE_TEXT ? (V2TIMTextElem) elem : null;
    }

    public V2TIMCustomElem getCustomElem() {
        return elemType == V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMCustomElem) elem : null;
    }

    public V2TIMImageElem getImageElem() {
        return elemType == V2TIM_ELEM_TYPE_IMAGE ? (V2TIMImageElem) elem : null;
    }

    public V2TIMSoundElem getSoundElem() {
        return elemType == V2TIM_ELEM_TYPE_SOUND ? (V2TIMSoundElem) elem : null;
    }
}
