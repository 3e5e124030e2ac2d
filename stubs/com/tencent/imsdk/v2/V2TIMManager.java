// Part of a small working replacement for the IM SDK (com.tencent.imsdk.v2), whose native library and cloud
// service can't run here: V2TIMManager keeps an in-memory server in the process.
package com.tencent.imsdk.v2;

import android.app.Application;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * The SDK's entry point. The server part (users, per-user conversations with their messages and unread
 * counts, uploaded files) lives as long as the process, like the cloud service; initSDK starts a new
 * client on it, which one user at a time logs in to.
 */
public class V2TIMManager {
    static final int ERR_NOT_INITIALIZED = 6001;
    static final int ERR_NOT_LOGGED_IN = 6002;
    static final int ERR_INVALID_PARAMETERS = 6003;
    static final int ERR_FILE = 6004;
    static final int ERR_NOT_FOUND = 6005;
    static final int STATUS_LOGGED_IN = 1;
    static final int STATUS_LOGGED_OUT = 3;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();

    private final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    /** Each user's conversations by peer ID. */
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    private final File store;
    private long lastSeq;

    private boolean initialized;
    String loginUser;
    final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();

    private V2TIMManager() {
        try {
            // Uploaded files go to a temporary directory of this process; the IM SDK uploads them
            // to its cloud storage.
            store = Files.createTempDirectory("v2tim-store").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    /**
     * Starts a new client: nobody logged in, no message listeners. It fails (false, and login fails until
     * a later init succeeds) for a missing app or an app ID of 0 or less.
     */
    public boolean initSDK(Application application, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        initialized = application != null && sdkAppID > 0;
        loginUser = null;
        simpleMsgListeners.clear();
        advancedMsgListeners.clear();
        if (initialized && listener != null) {
            // Both callbacks come at once, inside initSDK; the IM SDK reports them later, as its
            // connection to the cloud goes on.
            listener.onConnecting();
            listener.onConnectSuccess();
        }
        return initialized;
    }

    /** Needs initSDK first, a user ID and a non-empty sig. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            callback.onError(ERR_NOT_INITIALIZED, "initSDK has not been called");
        } else if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID and userSig are required");
        } else {
            // Any non-empty sig passes in this stub; the IM SDK has its server check the sig
            // before a login succeeds.
            user(userID);
            loginUser = userID;
            callback.onSuccess();
        }
    }

    public void logout(V2TIMCallback callback) {
        if (checkLogin(callback::onError)) {
            loginUser = null;
            callback.onSuccess();
        }
    }

    public int getLoginStatus() {
        return loginUser != null ? STATUS_LOGGED_IN : STATUS_LOGGED_OUT;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (checkLogin(callback::onError)) {
            deliver(loginUser, messageManager.createTextMessage(text), userID, callback);
        }
    }

    /** The profiles of the listed users that the server knows; others are left out. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (checkLogin(callback::onError)) {
            List<V2TIMUserFullInfo> infos = new ArrayList<>();
            for (String userID : userIDList) {
                if (users.containsKey(userID)) {
                    infos.add(users.get(userID));
                }
            }
            callback.onSuccess(infos);
        }
    }

    boolean checkLogin(BiConsumer<Integer, String> onError) {
        if (loginUser == null) {
            onError.accept(ERR_NOT_LOGGED_IN, "not logged in");
        }
        return loginUser != null;
    }

    private V2TIMUserFullInfo user(String userID) {
        return users.computeIfAbsent(userID, V2TIMUserFullInfo::new);
    }

    /** The owner's conversations by peer ID. */
    Map<String, V2TIMConversation> conversationsOf(String owner) {
        return conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private V2TIMConversation conversation(String owner, String peer) {
        return conversationsOf(owner).computeIfAbsent(peer, k -> new V2TIMConversation(user(peer)));
    }

    /**
     * The server's path for every message: uploads its file, stores it in both users' conversations
     * (unread for the receiver) and hands it to this client's listeners when the receiver is logged in here.
     */
    void deliver(String senderID, V2TIMMessage message, String receiverID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (TextUtils.isEmpty(senderID) || TextUtils.isEmpty(receiverID)) {
            fail(message, callback, ERR_INVALID_PARAMETERS, "no sender or receiver");
            return;
        }
        if (message.elem != null && message.elem.path != null) {
            File source = new File(message.elem.path);
            String uuid = UUID.randomUUID().toString();
            File stored = new File(store, uuid);
            try {
                copy(source, stored, callback instanceof V2TIMSendCallback ? (V2TIMSendCallback<?>) callback : null);
            } catch (IOException e) {
                fail(message, callback, ERR_FILE, "upload failed: " + e);
                return;
            }
            message.elem.onUploaded(uuid, stored);
        }
        message.msgID = UUID.randomUUID().toString();
        message.sender = user(senderID);
        message.receiver = receiverID;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.seq = ++lastSeq;
        message.status = V2TIMMessage.STATUS_SEND_SUCC;
        conversation(senderID, receiverID).messages.add(message);
        if (!senderID.equals(receiverID)) {
            V2TIMConversation received = conversation(receiverID, senderID);
            received.messages.add(message);
            received.unreadCount++;
        }
        // onSuccess runs before the send call returns, unlike the IM SDK, which reports a send's
        // result asynchronously.
        callback.onSuccess(message);
        if (receiverID.equals(loginUser)) {
            for (V2TIMAdvancedMsgListener listener : advancedMsgListeners) {
                listener.onRecvNewMessage(message);
            }
            for (V2TIMSimpleMsgListener listener : simpleMsgListeners) {
                if (message.getTextElem() != null) {
                    listener.onRecvC2CTextMessage(message.msgID, message.sender, message.getTextElem().getText());
                } else if (message.getCustomElem() != null) {
                    listener.onRecvC2CCustomMessage(message.msgID, message.sender, message.getCustomElem().getData());
                }
            }
        }
    }

    private static void fail(V2TIMMessage message, V2TIMValueCallback<V2TIMMessage> callback, int code, String desc) {
        message.status = V2TIMMessage.STATUS_SEND_FAIL;
        callback.onError(code, desc);
    }

    /** Copies the file stored under uuid to path. */
    void download(String uuid, String path, V2TIMDownloadCallback callback) {
        try {
            copy(new File(store, String.valueOf(uuid)), new File(path), null);
            callback.onSuccess();
        } catch (IOException e) {
            callback.onError(ERR_FILE, "download failed: " + e);
        }
    }

    private static void copy(File from, File to, V2TIMSendCallback<?> progress) throws IOException {
        long total = from.length();
        long done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (progress != null) {
                    progress.onProgress((int) (done * 100 / total));
                }
            }
        }
    }
}
