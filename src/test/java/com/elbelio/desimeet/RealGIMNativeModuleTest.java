/*
 * Checks the IM module's JS-facing methods against an in-process IM server. It covers login status
 * codes, sending each message kind, receiving messages as events, conversation and history
 * queries, profiles and failure codes. Each test builds a fresh JsSide, module and random user
 * IDs, so answers and events start empty and data left on the server by other tests does not show
 * up. Answers are read back from js.last() or by event name. The other user's side is played by
 * sending directly through V2TIMManager's message manager with sendMessageAs.
 */
package com.elbelio.desimeet;

import static com.elbelio.desimeet.JsSide.map;
import static com.elbelio.desimeet.JsSide.list;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/** MyIMNativeModule's chat calls, made as JS makes them, over the IM stand-in's in-process server. */
@RunWith(RobolectricTestRunner.class)
public class RealGIMNativeModuleTest {
    /**
     * Init succeeds with this ID, while reportsFailuresWithTheSdkCode shows init with 0 failing.
     */
    private static final int APP_ID = 1400000001;
    private final JsSide js = new JsSide(false);
    // The stand-in's server lives as long as the process, so each test has users of its own.
    private final String a = "a-" + UUID.randomUUID();
    private final String b = "b-" + UUID.randomUUID();
    private Application app;
    private RealGIMNativeModule im;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // JUnit makes a new instance per test, so js.answers and js.eventNames start empty in each
        // one.
        im = (RealGIMNativeModule) js.modules().get("MyIMNativeModule");
    }

    /**
     * Runs init before every login, so switching user mid-test, as
     * listsReadsMarksAndDeletesAConversation does, is just a second call.
     */
    private void login(String user) {
        im.realG_initIM(APP_ID);
        im.realG_loginIM(APP_ID, user, user + "-sig", js);
        assertEquals(true, map(js.last()).get("succeed"));
    }

    private String fileUri(String name, byte[] content) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), content);
        return Uri.fromFile(file).toString();
    }

    private static byte[] read(Object path) throws Exception {
        // The module answers with plain file-system paths for downloaded files, not URIs, so the
        // answer is opened directly as a File.
        return Files.readAllBytes(new File((String) path).toPath());
    }

    private Map<String, Object> event(String name) {
        // lastIndexOf picks the newest event of that name. The assertion names the missing event
        // instead of failing later on index -1.
        int i = js.eventNames.lastIndexOf(name);
        assertTrue("no " + name + " event", i >= 0);
        return map(js.eventData.get(i));
    }

    private static void sendAs(String sender, V2TIMMessage message, String receiver) {
        V2TIMManager.getMessageManager().sendMessageAs(sender, message, receiver, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage sent) {
            }

            @Override
            public void onError(int code, String desc) {
                // A failed send becomes an AssertionError instead of passing silently.
                throw new AssertionError(desc);
            }
        });
    }

    @Test
    public void logsInReportsStatusAndLogsOut() {
        im.realG_initIM(APP_ID);
        // Init alone emits three sdkLog events and nothing else.
        assertEquals(Collections.nCopies(3, "sdkLog"), js.eventNames);
        im.realG_getLoginStatus(js);
        // Status is 3 before login and again after logout, and 1 while logged in.
        assertEquals(3, map(js.last()).get("status"));
        im.realG_loginIM(APP_ID, a, "sig", js);
        assertEquals(true, map(js.last()).get("succeed"));
        im.realG_getLoginStatus(js);
        assertEquals(1, map(js.last()).get("status"));
        im.realG_logoutIM(js);
        assertEquals(true, map(js.last()).get("succeed"));
        im.realG_getLoginStatus(js);
        assertEquals(3, map(js.last()).get("status"));
    }

    @Test
    public void sendsTextImageAndSoundFromJs() throws Exception {
        login(a);
        String imgUri = fileUri("pic.png", new byte[] {1, 2, 3});
        im.realG_sendC2CTextMessage(b, "hello", js);
        im.realG_sendTextMessage(b, "(sticker)", true, js);
        im.realG_sendImgMessage(b, imgUri, js);
        im.realG_sendSoundMessage(b, fileUri("voice.aac", new byte[] {4, 5}), 7, js);
        // Index 0 is login's answer; indexes 1 to 4 are the four sends in call order.
        for (Object answer : js.answers.subList(1, 5)) {
            assertEquals("success", map(answer).get("result"));
        }
        Map<String, Object> progress = event("onImUploadImgProgress");
        assertEquals(imgUri, progress.get("imgUri"));
        // Upload progress for the image is reported under the URI that was sent and ends at 100.
        assertEquals(100, progress.get("finished"));

        // The server kept them: the history reads them back newest first, files downloaded.
        im.realG_getC2CHistoryMessageList(b, 10, js);
        List<Object> history = list(js.last());
        // Newest first, so the order is sound, image, sticker, hello: the reverse of sending.
        assertEquals(4, history.size());
        Map<String, Object> sound = map(history.get(0));
        assertEquals("sound", sound.get("type"));
        assertEquals(7, sound.get("duration"));
        assertArrayEquals(new byte[] {4, 5}, read(sound.get("uri")));
        assertArrayEquals(new byte[] {1, 2, 3}, read(map(history.get(1)).get("uri")));
        assertEquals("(sticker)", map(history.get(2)).get("msgContent"));
        assertEquals("hello", map(history.get(3)).get("msgContent"));
        // On a's own message userID is b, the receiver, not the sender.
        assertEquals(true, map(history.get(3)).get("isSelf"));
        assertEquals(b, map(history.get(3)).get("userID"));
    }

    @Test
    public void receivesMessagesAsEventsWhileLoggedIn() throws Exception {
        login(b);
        // Adds the listener that turns b's incoming messages into the onRecv events checked below.
        im.realG_addSimpleMsgListener();
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        sendAs(a, messages.createTextMessage("hi b"), b);
        sendAs(a, messages.createCustomMessage("{\"gift\":1}".getBytes(StandardCharsets.UTF_8)), b);
        File picture = new File(app.getFilesDir(), "sent.png");
        Files.write(picture.toPath(), new byte[] {9, 8, 7});
        // The same file is sent as image and as sound, so both events must hand back a downloaded
        // copy of bytes 9, 8, 7.
        sendAs(a, messages.createImageMessage(picture.getPath()), b);
        sendAs(a, messages.createSoundMessage(picture.getPath(), 3), b);

        Map<String, Object> text = event("onRecvTextMessage");
        assertEquals("hi b", text.get("content"));
        assertEquals(a, text.get("userID"));
        assertEquals("{\"gift\":1}", event("onRecvCustomMessage").get("content"));
        assertArrayEquals(new byte[] {9, 8, 7}, read(event("onRecvImageMessage").get("uri")));
        Map<String, Object> sound = event("onRecvSoundMessage");
        assertEquals(3, sound.get("duration"));
        assertArrayEquals(new byte[] {9, 8, 7}, read(sound.get("uri")));
        // Besides the per-type events, text and custom messages also raise C2C events whose value
        // is a JSON string holding userID and text.
        JSONObject simple = new JSONObject((String) event("onRecvC2CTextMessage").get("value"));
        assertEquals(a, simple.getString("userID"));
        assertEquals("hi b", simple.getString("text"));
        assertEquals("{\"gift\":1}", new JSONObject((String) event("onRecvC2CCustomMessage").get("value")).getString("text"));

        im.realG_logoutIM(js);
        // After logout nothing more is emitted: the event count taken before the send must still
        // hold after it.
        int events = js.eventNames.size();
        sendAs(a, messages.createTextMessage("while away"), b);
        assertEquals(events, js.eventNames.size());
    }

    @Test
    public void listsReadsMarksAndDeletesAConversation() throws Exception {
        login(a);
        im.realG_sendC2CTextMessage(b, "one", js);
        im.realG_sendTextMessage(b, "two", false, js);
        im.realG_sendImgMessage(b, fileUri("photo.jpg", new byte[] {6}), js);
        // Switching to b: the conversation list and histories below are b's view of what a sent.
        login(b);

        im.realG_getConversationList(js);
        List<Object> conversations = list(js.last());
        assertEquals(1, conversations.size());
        Map<String, Object> conversation = map(conversations.get(0));
        assertEquals("c2c_" + a, conversation.get("conv_id"));
        // All three of a's messages are unread for b; the last one is an image, whose lastMessage
        // text is empty.
        assertEquals(3, conversation.get("unreadCount"));
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, conversation.get("lastMessageType"));
        assertEquals("", conversation.get("lastMessage"));

        // The get-option asks for the messages after an empty one: all of them, oldest first, in one callback.
        int before = js.answers.size();
        im.realG_getHistoryMessageList(a, js);
        assertEquals(1, js.answers.size() - before);
        List<Object> all = list(js.last());
        assertEquals(3, all.size());
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, map(all.get(0)).get("type"));
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, map(all.get(2)).get("type"));

        // Count 2 yields the two newest, newest first: the image, then "two", which b sees as not
        // its own.
        im.realG_getC2CHistoryMessageList(a, 2, js);
        List<Object> history = list(js.last());
        assertEquals(2, history.size());
        assertArrayEquals(new byte[] {6}, read(map(history.get(0)).get("uri")));
        assertEquals("two", map(history.get(1)).get("msgContent"));
        assertEquals(false, map(history.get(1)).get("isSelf"));
        im.realG_getConversationList(js);
        // Reading the history took the unread count from 3 to 0.
        assertEquals(0, map(list(js.last()).get(0)).get("unreadCount"));

        im.realG_markC2CMessageAsRead(a, js);
        assertEquals("success", map(js.last()).get("result"));
        V2TIMManager.getMessageManager().clearC2CHistoryMessage(a, new V2TIMCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(int code, String desc) { }
        });
        im.realG_getConversationList(js);
        // With the history cleared, the conversation has no lastMessage key at all, unlike the
        // empty string an image gives.
        assertFalse(map(list(js.last()).get(0)).containsKey("lastMessage"));
        im.realG_deleteConversation("c2c_" + a, js);
        assertEquals("success", map(js.last()).get("result"));
        im.realG_getConversationList(js);
        assertTrue(list(js.last()).isEmpty());
    }

    @Test
    public void getsTheProfilesOfKnownUsers() {
        login(b);
        login(a);
        // The third ID never logged in and is left out; the two known profiles come back a first,
        // then b.
        im.realG_getUsersInfo(a + "," + b + ",nobody-" + a, js);
        List<Object> users = list(js.last());
        assertEquals(2, users.size());
        assertEquals(a, map(users.get(0)).get("userID"));
        assertEquals(b, map(users.get(1)).get("userID"));
    }

    @Test
    public void reportsFailuresWithTheSdkCode() {
        // App ID 0 makes init fail.
        im.realG_initIM(0);
        assertEquals(4, js.eventNames.size()); // the failed init adds a log line
        im.realG_loginIM(0, a, "sig", js);
        assertEquals(false, map(js.last()).get("succeed"));
        // Login after the failed init answers code 6001; next, an empty user ID answers 6003, and
        // a send while logged out answers 6002.
        assertEquals(6001, map(js.last()).get("code"));
        im.realG_initIM(APP_ID);
        im.realG_loginIM(APP_ID, "", "sig", js);
        assertEquals(6003, map(js.last()).get("code"));

        im.realG_sendC2CTextMessage(b, "not logged in", js);
        assertEquals(6002, map(js.last()).get("code"));
        login(a);
        // While logged in, an empty receiver, a missing image file and an unknown conversation
        // each answer result "error". The missing file fails before any upload progress is
        // emitted.
        im.realG_sendTextMessage("", "to nobody", false, js);
        assertEquals("error", map(js.last()).get("result"));
        im.realG_sendImgMessage(b, Uri.fromFile(new File(app.getFilesDir(), "missing.png")).toString(), js);
        assertEquals("error", map(js.last()).get("result"));
        assertFalse(js.eventNames.contains("onImUploadImgProgress"));
        im.realG_deleteConversation("c2c_nobody-" + a, js);
        assertEquals("error", map(js.last()).get("result"));
        im.realG_logoutIM(js);
        // The second logout, made while already logged out, answers succeed false.
        im.realG_logoutIM(js);
        assertEquals(false, map(js.last()).get("succeed"));
    }

    @Test
    public void collectionFactories() {
        // A bare Iterable, not a Collection, so the factories have to walk its iterator.
        Iterable<String> notACollection = () -> Arrays.asList("x", "y", "x").iterator();
        // Order and duplicates are both kept.
        assertEquals(Arrays.asList("x", "y", "x"), RealGIMNativeModule.realghwhw_createArrayList(notACollection));
        // Duplicates are dropped and first-insertion order is kept: "b", "a".
        assertEquals(Arrays.asList("b", "a"), new ArrayList<>(RealGIMNativeModule.realghwhw_createLinkedHashSet("b", "a", "b")));
        assertEquals(2, RealGIMNativeModule.realghwhw_createHashSet(notACollection).size());
        // Under the case-insensitive comparator, "b" equals the earlier "B" and is not added,
        // leaving a, then B.
        TreeSet<String> ignoringCase = RealGIMNativeModule.realghwhw_createTreeSet(String.CASE_INSENSITIVE_ORDER, "B", "a", "b");
        assertEquals(Arrays.asList("a", "B"), new ArrayList<>(ignoringCase));
        // A null varargs array and no arguments both give an empty collection, and a null map
        // counts as empty.
        assertTrue(RealGIMNativeModule.realghwhw_createLinkedList((String[]) null).isEmpty());
        assertTrue(RealGIMNativeModule.realghwhw_asList().isEmpty());
        assertTrue(RealGIMNativeModule.realghwhw_isEmpty((Map<?, ?>) null));
        // Null elements are skipped and the rest turned into strings, so 1 becomes "1".
        assertArrayEquals(new String[] {"1", "z"},
                RealGIMNativeModule.realghwhw_toNoNullStringArray(Arrays.asList(1, null, "z")));
    }
}
