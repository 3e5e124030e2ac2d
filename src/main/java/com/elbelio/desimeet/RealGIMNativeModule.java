/*
 * Connects a React Native app to the V2TIM instant-messaging SDK. JS calls the @ReactMethod entry
 * points to initialise, log in and out, send text, sound and image messages, and fetch
 * conversations, history and user profiles. Each entry point answers through a JS Callback with a
 * result map or array. Incoming messages reach one shared advanced listener, which is added on
 * successful login and removed on successful logout; it turns each message into a map and emits it
 * as a device event named by its element type. Media files live in the app's external files
 * directory, named by element UUID, and static helpers at the end build Java collections.
 */
package com.elbelio.desimeet;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.reactlibrary.utils.FileUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealGIMNativeModule extends ReactContextBaseJavaModule {
    public static final String onNotificationClicked= "onNotificationClicked";
    private static final String OnRecvNewMessage = "onRecvNewMessage";
    /**
     * Event names passed to sendEvent. JS listeners must subscribe with these exact strings, and
     * the advanced listener chooses one of them for each message element type.
     */
    private static final String OnRecvTextMessage = "onRecvTextMessage";
    private static final String OnRecvImageMessage = "onRecvImageMessage";
    private static final String OnRecvSoundMessage = "onRecvSoundMessage";
    private static final String ImUpImgProgressEvent = "onImUploadImgProgress";
    private static final String OnRecvCustomMessage = "onRecvCustomMessage";
    private static final String OnRecvC2CTextMessageEvent = "onRecvC2CTextMessage";
    private static final String OnRecvC2CCustomMessage = "onRecvC2CCustomMessage";
    private static final String LogEvent = "sdkLog";
    private static final String OnRecvC2CReadReceipt = "onRecvC2CReadReceipt";
    private static final String TAG = "MyIMNativeModule";
    /**
     * Application context, used to find the external files directory for media paths and to copy
     * picked files.
     */
    private Context context;

    private ReactApplicationContext reactContext;

    /**
     * Keeps the bridge context, which is needed to reach the JS event emitter, and its application
     * context, which is needed for file paths and for the Application cast in realG_initIM.
     */
    public RealGIMNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.context = reactContext.getApplicationContext();
    }

    /**
     * JS looks the module up by this string, so changing TAG renames the module on the JS side.
     */
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Fires a one-way event through RCTDeviceEventEmitter. Nothing is returned, and JS receives
     * the event only if a listener for eventName is registered.
     */
    public void sendEvent(String eventName,
                          WritableMap params) {
        this.reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Called from the image send callback. finished is the SDK progress value, and imgUri is the
     * URI that JS passed in rather than the copied file path, so JS can match each progress event
     * to its own item.
     */
    public void onImUploadImgProgress(int finished, String imgUri){
        WritableMap m = new WritableNativeMap();
        m.putInt("finished", finished);
        m.putString("imgUri", imgUri);
        sendEvent(ImUpImgProgressEvent, m);
    }

    /**
     * Sends native diagnostics to JS as sdkLog events with type nativelog.
     */
    public void log(String text){
        WritableMap m = new WritableNativeMap();
        m.putString("type", "nativelog");
        m.putString("value", text);
        sendEvent(LogEvent, m);
    }

    /**
     * Returns the SDK's numeric login status unchanged under the key status; turning that number
     * into a state is up to JS.
     */
    @ReactMethod
    public void realG_getLoginStatus(Callback callback){
        int status = V2TIMManager.getInstance().getLoginStatus();
        WritableMap m = new WritableNativeMap();
        m.putInt("status", status);
        callback.invoke(m);
    }

    /**
     * Login goes through the SDK singleton, so realG_initIM must run first. The sdk_app_id
     * argument is not passed on from here.
     */
    @ReactMethod
    public void realG_loginIM(int sdk_app_id, String username, String user_sig, Callback callback){
        V2TIMManager.getInstance().login(username, user_sig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                WritableMap m = new WritableNativeMap();
                m.putBoolean("succeed", true);
                callback.invoke(m);
                // The listener is added only after a successful login and after the JS callback
                // has fired, so messages that arrive before login completes are not forwarded.
                // Logout removes this same instance.
                realG_addAdvancedMsgListener();

            }
            @Override
            public void onError(int code, String desc) {
                // On failure the callback gets succeed false plus the SDK code and description,
                // and no listener is added.
                WritableMap m = new WritableNativeMap();
                m.putBoolean("succeed", false);
                m.putInt("code", code);
                m.putString("message", desc);
                callback.invoke(m);
            }
        });
    }

    /**
     * Sets up the SDK singleton with INFO-level logging and the given app ID; this has to happen
     * before realG_loginIM.
     */
    @ReactMethod
    public void realG_initIM(int sdk_app_id){
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_INFO);

        // These three calls send the context descriptions to JS as sdkLog events for diagnosis.
        log(getReactApplicationContext().toString());
        log(this.reactContext.toString());
        log(this.context.toString());
        // initSDK needs an Application, hence the cast of the application context. None of this
        // listener's connection callbacks emit anything to JS.
        boolean r = V2TIMManager.getInstance().initSDK(
                (Application) this.reactContext.getApplicationContext(),
                sdk_app_id, config,
                new V2TIMSDKListener() {
                    @Override
                    public void onConnecting() {
                        super.onConnecting();
                    }

                    @Override
                    public void onConnectSuccess() {

                    }

                    @Override
                    public void onConnectFailed(int code, String error) {
                    }
                }
        );

        // When initSDK returns false, the only report is another log of the context description;
        // no error reaches JS.
        if(!r)
            log(this.context.toString());
    }

    /**
     * Subscribes to one-to-one text and custom messages and emits each one as a JSON string under
     * value, holding the sender's userID, nickname and text. The group callbacks only call super,
     * so group messages are not forwarded from here.
     */
    public void realG_addSimpleMsgListener(){
        log("begtin realG_addSimpleMsgListener");

        V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
                                                            @Override
                                                            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                                                                super.onRecvC2CTextMessage(msgID, sender, text);
                                                                WritableMap m = new WritableNativeMap();
                                                                JSONObject o = new JSONObject();
                                                                try {
                                                                    o.put("userID", sender.getUserID());
                                                                    o.put("nickname", sender.getNickName());
                                                                    o.put("text", text);
                                                                    m.putString("type", "onRecvC2CTextMessage");
                                                                    m.putString("value", o.toString());
                                                                    sendEvent(OnRecvC2CTextMessageEvent, m);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                                                                super.onRecvC2CCustomMessage(msgID, sender, customData);
                                                                WritableMap m = new WritableNativeMap();
                                                                JSONObject o = new JSONObject();
                                                                try {
                                                                    o.put("userID", sender.getUserID());
                                                                    o.put("nickname", sender.getNickName());
                                                                    // Custom payload bytes are decoded with the platform
                                                                    // default charset, which is UTF-8 on Android, and
                                                                    // sent under text just like a normal text message.
                                                                    o.put("text", new String(customData));
                                                                    m.putString("type", "onRecvC2CCustomMessage");
                                                                    m.putString("value", o.toString());
                                                                    sendEvent(OnRecvC2CCustomMessage, m);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                                                                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                                                            }

                                                            @Override
                                                            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                                                                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                                                            }
                                                        }
        );
    }

    /**
     * Both add and remove use the timAdvancedMsgListener field, so removal targets exactly the
     * instance that login added.
     */
    public void realG_addAdvancedMsgListener(){
        V2TIMManager.getMessageManager().addAdvancedMsgListener(timAdvancedMsgListener);
    }

    public void realG_removeAdvancedMsgListener(){
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(timAdvancedMsgListener);
    }
    /**
     * Shared listener instance. For each new message it fills a map with sender fields and the
     * timestamp, then emits one event chosen by element type. Text and custom messages are emitted
     * at once, image and sound only from their download callbacks, and any other element type
     * emits nothing.
     */
    V2TIMAdvancedMsgListener timAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            WritableMap m = new WritableNativeMap();
            m.putString("userID", msg.getUserID());
            m.putString("nickname", msg.getNickName());
            m.putString("faceUrl", msg.getFaceUrl());
            // The int cast narrows the long timestamp and keeps only its low 32 bits.
            m.putInt("timestamp", (int)msg.getTimestamp());
            int msgType = msg.getElemType();
            if(msgType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT){
                m.putString("type", "text");
                m.putString("content", msg.getTextElem().getText());
                sendEvent(OnRecvTextMessage, m);
            }else if(msgType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
                byte[] data = msg.getCustomElem().getData();
                m.putString("type", "custom");
                m.putString("content", new String(data));
                sendEvent( OnRecvCustomMessage, m);
            }else if(msgType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE){
                List<V2TIMImageElem.V2TIMImage> imgList =  msg.getImageElem().getImageList();
                // only the first image of the list is downloaded
                Iterator<V2TIMImageElem.V2TIMImage> iterator = imgList.iterator();
                // If the image list is empty, no event is emitted for this message at all.
                if(iterator.hasNext()) {
                    V2TIMImageElem.V2TIMImage img = iterator.next();
                    String uuid =  img.getUUID();

                    // The file is named by the image UUID inside the app's external files
                    // directory. realG_formatV2TIMMessage checks the same path, so history can
                    // reuse a file downloaded here.
                    String imagePath =  context.getExternalFilesDir(null).getAbsolutePath() + File.separator + uuid;
                    // The map m is captured and completed inside the callback, so the image event
                    // carries the sender fields plus type and uri. On error uri is an empty string
                    // rather than missing.
                    img.downloadImage(imagePath, new V2TIMDownloadCallback(){
                        @Override
                        public void onError(int code, String desc){
                            m.putString("type", "image");
                            m.putString("uri", "");
                            sendEvent(OnRecvImageMessage, m);
                        }
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo info){
                        }
                        @Override
                        public void onSuccess(){
                            m.putString("type", "image");
                            m.putString("uri", imagePath);
                            sendEvent(OnRecvImageMessage, m);
                        }
                    });
                }
            }else if(msgType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND){
                // type is set before the download starts, so both outcomes carry it and only uri
                // and duration differ.
                m.putString("type", "sound");
                V2TIMSoundElem soundElem = msg.getSoundElem();
                String uuid =  soundElem.getUUID();
                String soundPath =  context.getExternalFilesDir(null).getAbsolutePath() + File.separator + uuid;
                soundElem.downloadSound(soundPath, new V2TIMDownloadCallback(){
                    @Override
                    public void onError(int code, String desc){
                        // When the download fails, JS gets an empty uri and a duration of 0.
                        m.putString("uri", "");
                        m.putInt("duration",  0);
                        sendEvent( OnRecvSoundMessage, m);
                    }
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo info){
                    }

                    @Override
                    public void onSuccess(){
                        // The sound file uses the same UUID naming as images, so history
                        // formatting finds it later and skips a second download.
                        m.putString("uri", soundPath);
                        m.putInt("duration",  soundElem.getDuration());
                        sendEvent(OnRecvSoundMessage, m);
                    }
                });
            }
        }


        // Read receipts and revocations only call super, so neither one reaches JS.
        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList){
            super.onRecvC2CReadReceipt(receiptList);
        }

        @Override
        public void onRecvMessageRevoked(String msgID){
            super.onRecvMessageRevoked(msgID);
        }

    };
    /**
     * Sends through the simple API using only the text and the receiver. The callback gets result
     * success, or result error with msg and code.
     */
    @ReactMethod
    public void realG_sendC2CTextMessage(String userID, String text, Callback callback){
        V2TIMManager.getInstance().sendC2CTextMessage(text, userID, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                WritableMap m = new WritableNativeMap();
                m.putString("result", "success");
                callback.invoke(m);
            }
            @Override
            public void onError(int code, String desc) {
                WritableMap m = new WritableNativeMap();
                m.putString("result", "error");
                m.putString("msg",desc);
                m.putInt("code",code);
                callback.invoke(m);
            }
        });
    }
    /**
     * Uses the advanced send path so that an offline push description can be attached. For
     * stickers the push shows the fixed label [Sticker]; otherwise it shows the text itself.
     */
    @ReactMethod
    public void realG_sendTextMessage(String userID, String text, boolean isSticker, Callback callback){
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(text);
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        if(isSticker)
            offlinePushInfo.setDesc("[Sticker]");
        else
            offlinePushInfo.setDesc(text);

        // The arguments are the receiver, an empty group ID, priority 1, onlineUserOnly false, the
        // push info and the callback. The media senders pass null and 0 for group and priority
        // instead.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, userID, "", 1, false, offlinePushInfo,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMsg) {
                        WritableMap m = new WritableNativeMap();
                        m.putString("result", "success");
                        callback.invoke(m);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        WritableMap m = new WritableNativeMap();
                        m.putString("result", "error");
                        m.putString("msg",desc);
                        m.putInt("code",code);
                        callback.invoke(m);
                    }
                });
    }

    @ReactMethod
    public void realG_sendSoundMessage(String userID, String soundPath, int duration,  Callback callback){
        Uri uri = Uri.parse(soundPath);
        // The copy takes the last path segment of the source as its name, so two sources with the
        // same name map to the same destination file.
        String fileName = realG_getFileName(uri);
        File file =
                new File(this.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + fileName);
        FileUtils.copy(
                this.context,
                uri,
                file);

        String sourcePath = file.getAbsolutePath();
        log(sourcePath);

        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createSoundMessage(sourcePath, duration);
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        // The offline push shows the fixed label [Audio] because there is no text to preview.
        offlinePushInfo.setDesc("[Audio]");
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, userID, null, 0, false, offlinePushInfo,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMsg) {
                        WritableMap m = new WritableNativeMap();
                        m.putString("result", "success");
                        callback.invoke(m);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        WritableMap m = new WritableNativeMap();
                        m.putString("result", "error");
                        m.putString("msg",desc);
                        m.putInt("code",code);
                        callback.invoke(m);
                    }
                });
    }

    /**
     * Follows the same copy-then-send flow as the sound sender, with push label [Photo] and upload
     * progress forwarded to JS.
     */
    @ReactMethod
    public void realG_sendImgMessage(String userID, String imgUri, Callback callback){
        Uri uri = Uri.parse(imgUri);
        String fileName = realG_getFileName(uri);
        File file =
                new File(this.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + fileName);
        FileUtils.copy(
                this.context,
                uri,
                file);

        String sourcePath = file.getAbsolutePath();
        log(sourcePath);

        // The image message is built from the copy's absolute path, not from the original URI.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(sourcePath);
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        offlinePushInfo.setDesc("[Photo]");
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, userID, null, 0, false, offlinePushInfo,
                new V2TIMSendCallback<V2TIMMessage>() {
                    // Each progress step is logged and also emitted as onImUploadImgProgress,
                    // keyed by the URI string that JS supplied.
                    @Override
                    public void onProgress(int progress) {
                        log("Send image progress: " + progress);
                        onImUploadImgProgress(progress, imgUri);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMsg) {
                        WritableMap m = new WritableNativeMap();
                        m.putString("result", "success");
                        callback.invoke(m);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        WritableMap m = new WritableNativeMap();
                        m.putString("result", "error");
                        m.putString("msg",desc);
                        m.putInt("code",code);
                        callback.invoke(m);
                    }
                });
    }

    public static String realG_getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }
    /**
     * Turns a history message into a JS map holding the common header fields plus content that
     * depends on the element type. It returns null when an image message cannot be read, and the
     * caller skips such nulls.
     */
    private WritableMap realG_formatV2TIMMessage(V2TIMMessage msg){
        WritableMap m = Arguments.createMap();
        m.putString("msgID", msg.getMsgID());
        // The timestamp is narrowed to int the same way as in the live listener, so both sources
        // report matching values.
        m.putInt("timestamp", (int)msg.getTimestamp());
        m.putString("sender", msg.getSender());
        m.putString("nickname", msg.getNickName());
        m.putString("friendRemark", msg.getFriendRemark());
        m.putString("faceUrl", msg.getFaceUrl());
        m.putString("userID", msg.getUserID());
        m.putInt("status", msg.getStatus());
        m.putInt("elemType", msg.getElemType());
        m.putBoolean("isSelf",msg.isSelf());


        // Text and custom messages put their content under msgContent. Image and sound put a local
        // file path under uri instead, and sound also adds duration.
        if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT){
            m.putString("type", "text");
            m.putString("msgContent", msg.getTextElem().getText());
        }else if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
            byte[] d = msg.getCustomElem().getData();
            m.putString("type", "custom");
            m.putString("msgContent", new String(d));
        }else if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE){
            V2TIMImageElem img = msg.getImageElem();
            try {
                // get(0) throws on an empty image list. The catch below turns that, or any other
                // exception in this block, into a null result.
                V2TIMImageElem.V2TIMImage img0 = img.getImageList().get(0);
                String uuid =  img0.getUUID();
                String imgPath =  this.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + uuid;
                File fp = new File(imgPath);
                // The download starts only when the UUID-named file is missing, and its callbacks
                // do nothing. The path is put into the map at once without waiting, so the file
                // may still be arriving when JS reads it.
                if(fp.exists() == false)
                    img0.downloadImage(imgPath, new V2TIMDownloadCallback(){
                        @Override public void onError(int code, String desc){}

                        @Override public void onProgress(V2TIMElem.V2ProgressInfo info){}

                        @Override public void onSuccess(){}
                    });
                m.putString("uri", imgPath);
                m.putString("type", "image");
            }catch(Exception e){
                return null;
            }
        }else if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND){
            m.putString("type", "sound");
            V2TIMSoundElem soundElem = msg.getSoundElem();
            String uuid =  soundElem.getUUID();
            // Sound follows the same rule as images: the existing file is reused, otherwise an
            // asynchronous download starts, and the path is returned at once.
            String soundPath =  this.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + uuid;

            File fp = new File(soundPath);
            if(fp.exists() == false)
                soundElem.downloadSound(soundPath, new V2TIMDownloadCallback(){
                    @Override public void onError(int code, String desc){}
                    @Override public void onProgress(V2TIMElem.V2ProgressInfo info){}
                    @Override public void onSuccess(){ }
                });

            m.putString("uri", soundPath);
            m.putInt("duration", soundElem.getDuration());
        }else {
            m.putString("msgContent", "");
        }

        return m;
    }
    /**
     * Fetches up to count one-to-one messages with userID. At the same time, without waiting, it
     * marks that conversation as read and ignores the result of the marking.
     */
    @ReactMethod
    public void realG_getC2CHistoryMessageList(String userID, int count, Callback callback){
        // 拉取与 userID 的单聊消息
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userID, count, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String err) {
                log("获取消息列表失败: "+ code + " "+err);
            }
            @Override
            public void onSuccess(List<V2TIMMessage> messagesList) {
                WritableArray arr = Arguments.createArray();
                log("收到消息bb: " + messagesList.size());
                for(V2TIMMessage msg: messagesList){
                    WritableMap m = realG_formatV2TIMMessage(msg);
                    // Messages that fail to format come back null and are left out of the array.
                    if(m != null)
                        arr.pushMap(m);
                }
                // The callback fires only when at least one message was formatted. An empty
                // history, or a failed fetch whose error is only logged, leaves the JS callback
                // uncalled.
                if (arr.size() > 0)
                    callback.invoke(arr);
            }
        });

        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback(){
            @Override
            public void onSuccess(){
            }

            @Override
            public void onError(int code, String desc){
            }
        });


    }

    /**
     * On success the advanced listener is removed before JS is told, so no further message events
     * are emitted. On failure the listener stays registered.
     */
    @ReactMethod
    public void realG_logoutIM(Callback callback){
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Removal uses the same field instance that realG_addAdvancedMsgListener
                // registered at login.
                realG_removeAdvancedMsgListener();
                WritableMap m = new WritableNativeMap();
                m.putBoolean("succeed", true);
                callback.invoke(m);
            }
            @Override
            public void onError(int code, String desc) {
                WritableMap m = new WritableNativeMap();
                m.putBoolean("succeed", false);
                m.putInt("code", code);
                m.putString("message", desc);
                callback.invoke(m);
            }
        });
    }

    /**
     * Requests one page starting at sequence 0 with room for 100 conversations and returns every
     * conversation in it as a map; no further pages are requested.
     */
    @ReactMethod
    public void realG_getConversationList(Callback callback){
        // 从服务器拉取最近100个会话
        V2TIMManager.getConversationManager().getConversationList( 0L,100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onError(int code, String desc) {
                log("拉取会话列表失败 :" + code + " " + desc);
            }
            @Override
            public void onSuccess(V2TIMConversationResult conversationResult) {
                WritableArray arr = Arguments.createArray();
                List<V2TIMConversation> conversationList = conversationResult.getConversationList();
                for(int i=0; i<conversationList.size(); i=i+1){
                    V2TIMConversation conv = conversationList.get(i);
                    WritableMap m = Arguments.createMap();
                    m.putString("conv_id", conv.getConversationID());
                    m.putInt("type", conv.getType()); // C2C=1,GROUP=2
                    m.putString("userID", conv.getUserID());
                    m.putString("showname", conv.getShowName());
                    m.putString("faceUrl", conv.getFaceUrl());
                    m.putInt("unreadCount", conv.getUnreadCount());
                    // Image and sound messages give an empty string here, so JS needs
                    // lastMessageType to label them. A conversation with no last message (its
                    // history cleared) has none of the three lastMessage keys.
                    if(conv.getLastMessage() != null){
                        // Example: a text last message hi gives lastMessage hi, with
                        // lastMessageType equal to the SDK text constant. An image last message
                        // gives an empty lastMessage.
                        m.putString("lastMessage", realG_getLastConversationMsg(conv.getLastMessage()));

                        m.putInt("lastMessageType", conv.getLastMessage().getElemType());
                        // Narrowed to int like the message timestamps elsewhere in this module.
                        m.putInt("lastMessageTime", (int)conv.getLastMessage().getTimestamp());
                    }
                    arr.pushMap(m);
                }
                callback.invoke(arr);
            }

        });

    }

    /**
     * Builds the preview text for a conversation: the text content, or the custom payload decoded
     * with the default charset. Every other element type gives an empty string.
     */
    private String realG_getLastConversationMsg(V2TIMMessage msg){
        if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT){
            return msg.getTextElem().getText();
        }else if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
            byte[] data = msg.getCustomElem().getData();
            return new String(data);
        }
        return "";
    }
    /**
     * Fetches 20 messages with userID through the option-based API and returns sender fields,
     * timestamp and element type, with no message content. On error the callback gets a map
     * instead of an array, so JS has to check which shape arrived.
     */
    @ReactMethod
    public void realG_getHistoryMessageList(String userID, Callback callback) {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();

        // 拉取消息方向
        option.setGetType(2);

        // 每次拉取 20 条
        option.setCount(20);

        // 如果要拉取 c2c 消息，请在这里指定要拉取消息的 userID
        option.setUserID(userID);

        V2TIMMessage lastMsg = new V2TIMMessage();
        option.setLastMsg(lastMsg);

        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                log("收到消息aa: " + v2TIMMessages.size());
                WritableArray arr = Arguments.createArray();
                for(V2TIMMessage msg : v2TIMMessages){
                    WritableMap m = new WritableNativeMap();
                    m.putString("userID", msg.getUserID());
                    m.putString("nickname", msg.getNickName());
                    m.putString("faceUrl", msg.getFaceUrl());
                    m.putInt("timestamp", (int)msg.getTimestamp());
                    // Here type is the numeric element type, unlike the string type used in the
                    // other message maps.
                    m.putInt("type", msg.getElemType());
                    arr.pushMap(m);
                }
                callback.invoke(arr);
            }

            @Override
            public void onError(int errId, String errMsg) {
                WritableMap m = new WritableNativeMap();
                m.putString("result", "error");
                m.putString("msg",errMsg);
                m.putInt("code",errId);
                callback.invoke(m);
            }
        });
    }
    /**
     * userIDs is a single comma-separated string. Example: a,b,c becomes [a, b, c]. A trailing
     * comma, as in a,b, gives [a, b] because split drops trailing empty strings, and an empty
     * string gives one empty ID.
     */
    @ReactMethod
    public void realG_getUsersInfo(String userIDs, Callback callback){
        ArrayList<String> ids = new ArrayList<String>(Arrays.asList(userIDs.split(",")));
        V2TIMManager.getInstance().getUsersInfo(ids, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infoList) {
                WritableArray arr = Arguments.createArray();
                // A null or empty result still calls the callback, with an empty array.
                if(infoList != null && infoList.size() != 0) {
                    for(int i=0; i<infoList.size(); i=i+1){
                        V2TIMUserFullInfo u_info = infoList.get(i);
                        WritableMap m = Arguments.createMap();
                        log("GET USERS U_INFO: " + u_info.toString());
                        m.putString("nickname", u_info.getNickName());
                        m.putString("faceUrl", u_info.getFaceUrl());
                        m.putString("userID", u_info.getUserID());
                        m.putInt("role", u_info.getRole());
                        m.putInt("level", u_info.getLevel());    // 用户等级
                        arr.pushMap(m);
                    }
                }
                callback.invoke(arr);
            }

            // Failures are not reported, so the JS callback is not called when the lookup fails.
            @Override
            public void onError(int code, String desc) {

            }

        });
    }
    /**
     * Marks the one-to-one conversation with userID as read, then reports success, or error with
     * msg and code.
     */
    @ReactMethod
    public void realG_markC2CMessageAsRead(String userID, Callback callback){
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {

            @Override
            public void onSuccess() {
                WritableMap m = new WritableNativeMap();
                m.putString("result", "success");
                callback.invoke(m);
            }
            @Override
            public void onError(int code, String desc) {
                WritableMap m = new WritableNativeMap();
                m.putString("result", "error");
                m.putString("msg",desc);
                m.putInt("code",code);
                callback.invoke(m);
            }
        });
    }
    /**
     * Deletes by the conversation ID returned under conv_id by realG_getConversationList, not by a
     * user ID.
     */
    @ReactMethod
    public void realG_deleteConversation(String conversationID, Callback callback){
        V2TIMManager.getConversationManager().deleteConversation(conversationID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                WritableMap m = new WritableNativeMap();
                m.putString("result", "error");
                m.putString("msg",desc);
                m.putInt("code",code);
                callback.invoke(m);
            }

            @Override
            public void onSuccess() {
                WritableMap m = new WritableNativeMap();
                m.putString("result", "success");
                callback.invoke(m);
            }
        });
    }

    // Collection factory helpers

    public static <T> ArrayList<T> realghwhw_createArrayList(){
        return new ArrayList<>();
    }

    public static <T> ArrayList<T> realghwhw_createArrayList(int initialCapacity){
        return new ArrayList<>(initialCapacity);
    }

    /**
     * A Collection source is copied in one step. Any other Iterable is walked element by element,
     * and the list is then trimmed to its exact size.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> realghwhw_createArrayList(Iterable<? extends T> iterable){
        ArrayList<T> list;
        if(iterable instanceof Collection){
            list = new ArrayList<>((Collection<? extends T>) iterable);
        }else {
            list = new ArrayList<>();
            realghwhw_iterableToCollection(iterable, list);
            list.trimToSize();
        }
        return list;
    }

    /**
     * Null and zero-length varargs both give a new empty mutable list. Otherwise the list is sized
     * to the element count and keeps the elements in order.
     */
    public static <T, V extends T> ArrayList<T> realghwhw_createArrayList(V... elements){
        if(elements != null && elements.length != 0){
            ArrayList<T> list = new ArrayList<>(elements.length);
            for(V element : elements){
                list.add(element);
            }
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Adds elements in iteration order. A null iterable throws NullPointerException from the
     * for-each loop.
     */
    private static <T> void realghwhw_iterableToCollection(Iterable<? extends T> iterable, Collection<T> collection){
        for(T element : iterable){
            collection.add(element);
        }
    }

    public static <T> LinkedList<T> realghwhw_createLinkedList(){
        return new LinkedList<>();
    }

    public static <T> LinkedList<T> realghwhw_createLinkedList(Iterable<? extends T> iterable){
        LinkedList<T> list = new LinkedList<>();
        realghwhw_iterableToCollection(iterable, list);
        return list;
    }

    /**
     * Only a null array needs a check here, since an empty array just adds nothing.
     */
    public static <T, V extends T> LinkedList<T> realghwhw_createLinkedList(V... elements){
        LinkedList<T> list = new LinkedList<>();
        if(elements != null){
            for(V element : elements){
                list.add(element);
            }
        }
        return list;
    }

    /**
     * Non-empty input gives a fixed-size list backed by the array, so set writes through to the
     * caller's array and add or remove throw. Null or empty input gives the shared immutable empty
     * list.
     */
    public static <T> List<T> realghwhw_asList(T... elements){
        if(elements != null && elements.length != 0){
            return Arrays.asList(elements);
        }
        return Collections.emptyList();
    }

    public static <K, V> HashMap<K, V> realghwhw_createHashMap(){
        return new HashMap<>();
    }

    public static <K, V> HashMap<K, V> realghwhw_createHashMap(int initialCapacity){
        return new HashMap<>(initialCapacity);
    }

    public static <K, V> LinkedHashMap<K, V> realghwhw_createLinkedHashMap(){
        return new LinkedHashMap<>();
    }

    public static <K, V> LinkedHashMap<K, V> realghwhw_createLinkedHashMap(int initialCapacity){
        return new LinkedHashMap<>(initialCapacity);
    }

    public static <K, V> TreeMap<K, V> realghwhw_createTreeMap(){
        return new TreeMap<>();
    }

    /**
     * A null comparator means the keys are sorted by their natural ordering.
     */
    public static <K, V> TreeMap<K, V> realghwhw_createTreeMap(Comparator<? super K> comparator){
        return new TreeMap<>(comparator);
    }

    public static <K, V> ConcurrentHashMap<K, V> realghwhw_createConcurrentHashMap(){
        return new ConcurrentHashMap<>();
    }

    public static <T> HashSet<T> realghwhw_createHashSet(){
        return new HashSet<>();
    }

    /**
     * Duplicates collapse: the elements a, a, b give a set of size 2. Null or empty input gives a
     * new empty set.
     */
    public static <T, V extends T> HashSet<T> realghwhw_createHashSet(V... elements){
        if(elements != null && elements.length != 0){
            HashSet<T> set = new HashSet<>(elements.length);
            for(V element : elements){
                set.add(element);
            }
            return set;
        }
        return new HashSet<>();
    }

    @SuppressWarnings("unchecked")
    public static <T> HashSet<T> realghwhw_createHashSet(Iterable<? extends T> iterable){
        HashSet<T> set;
        // A Collection source is copied through the HashSet constructor; any other Iterable is
        // added one element at a time.
        if(iterable instanceof Collection){
            set = new HashSet<>((Collection<? extends T>) iterable);
        }else {
            set = new HashSet<>();
            realghwhw_iterableToCollection(iterable, set);
        }
        return set;
    }

    public static <T> LinkedHashSet<T> realghwhw_createLinkedHashSet(){
        return new LinkedHashSet<>();
    }

    /**
     * Works like the HashSet version but keeps first-insertion order, so b, a, b gives b, a.
     */
    public static <T, V extends T> LinkedHashSet<T> realghwhw_createLinkedHashSet(V... elements){
        if(elements != null && elements.length != 0){
            LinkedHashSet<T> set = new LinkedHashSet<>(elements.length);
            for(V element : elements){
                set.add(element);
            }
            return set;
        }
        return new LinkedHashSet<>();
    }

    @SuppressWarnings("unchecked")
    public static <T> LinkedHashSet<T> realghwhw_createLinkedHashSet(Iterable<? extends T> iterable){
        LinkedHashSet<T> set;
        // Copying a Collection keeps its iteration order, and walking a plain Iterable does the
        // same.
        if(iterable instanceof Collection){
            set = new LinkedHashSet<>((Collection<? extends T>) iterable);
        }else {
            set = new LinkedHashSet<>();
            realghwhw_iterableToCollection(iterable, set);
        }
        return set;
    }

    public static <T> TreeSet<T> realghwhw_createTreeSet(){
        return new TreeSet<>();
    }

    /**
     * Delegates with a null comparator, which TreeSet treats as natural ordering. The elements
     * must therefore be mutually Comparable, or add throws ClassCastException.
     */
    public static <T, V extends T> TreeSet<T> realghwhw_createTreeSet(V... elements){
        return realghwhw_createTreeSet(null, elements);
    }

    public static <T> TreeSet<T> realghwhw_createTreeSet(Iterable<? extends T> iterable){
        return realghwhw_createTreeSet(null, iterable);
    }

    public static <T> TreeSet<T> realghwhw_createTreeSet(Comparator<? super T> comparator){
        return new TreeSet<>(comparator);
    }

    /**
     * A null elements array gives an empty set. Ordering and duplicate removal follow the
     * comparator, and a compare result of 0 counts as a duplicate.
     */
    public static <T, V extends T> TreeSet<T> realghwhw_createTreeSet(Comparator<? super T> comparator, V... elements){
        TreeSet<T> set = new TreeSet<>(comparator);
        if(elements != null){
            for(V element : elements){
                set.add(element);
            }
        }
        return set;
    }

    /**
     * iterable must not be null, since it is walked directly.
     */
    public static <T> TreeSet<T> realghwhw_createTreeSet(Comparator<? super T> comparator,
            Iterable<? extends T> iterable){
        TreeSet<T> set = new TreeSet<>(comparator);
        realghwhw_iterableToCollection(iterable, set);
        return set;
    }

    /**
     * Null and empty are treated alike, so callers need no separate null check.
     */
    public static boolean realghwhw_isEmpty(Collection collection){
        return collection == null || collection.isEmpty();
    }

    public static boolean realghwhw_isEmpty(Map map){
        return map == null || map.isEmpty();
    }

    /**
     * collection must not be null, because toArray is called on it directly.
     */
    public static String[] realghwhw_toNoNullStringArray(Collection collection){
        return realghwhw_toNoNullStringArray(collection.toArray());
    }

    // string forms of all non-null elements
    static String[] realghwhw_toNoNullStringArray(Object[] elements){
        // Example: the elements 1, null, x give the array {1, x}. Nulls are skipped rather than
        // turned into the string null, so the result can be shorter than the input.
        ArrayList<String> list = new ArrayList<>(elements.length);
        for(int i = 0; i < elements.length; i++){
            Object element = elements[i];
            if(element != null){
                list.add(element.toString());
            }
        }
        return list.toArray(new String[0]);
    }

}
