/*
 * Drives the app's native modules end to end from a JUnit run under Robolectric, printing
 * everything they answer. It builds the modules through JsSide with printing on and plants a cache
 * file. It then calls the bridge's cache, debug, channel and ad methods. Next it walks the IM
 * module through init, login, a received and a sent message, the conversation and history lists,
 * profiles and logout. Every call goes by method name through reflection.
 */
package com.elbelio.desimeet;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The start: React Native is not rebuilt, so this does the host's part. It takes the native modules
 * from RealGRNNativeBridgePackage and calls their @ReactMethods by name, as JS does, printing what
 * comes back. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Printing is on, so each callback, promise and event shows under the call that produced it.
     */
    private final JsSide js = new JsSide(true);

    @Test
    public void run() throws Exception {
        Map<String, NativeModule> modules = js.modules();
        System.out.println("NativeModules: " + modules.keySet());
        NativeModule bridge = modules.get("MyRNNativeBridge");
        NativeModule im = modules.get("MyIMNativeModule");

        // A 12 KiB file in the cache dir gives realG_getAppCacheSize something to count.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "example.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[12 * 1024]);
        }
        call(bridge, "realG_getAppCacheSize", js);
        call(bridge, "realG_sendInfoForDebug", js);
        call(bridge, "realG_getChannel", js);
        call(bridge, "getAdInfos", "example_placement", 1, js);

        // Init takes no callback and must succeed before login can; RealGIMNativeModuleTest shows
        // login failing after a failed init.
        call(im, "realG_initIM", 1400000001);
        call(im, "realG_loginIM", 1400000001, "alice", "alice-sig", js);
        call(im, "realG_getLoginStatus", js);
        // Bob's client, played by the IM stand-in, writes to Alice; her module hears it as events.
        V2TIMManager.getMessageManager().sendMessageAs("bob", V2TIMManager.getMessageManager().createTextMessage("Hi Alice"),
                "alice", new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        System.out.println("  bob could not send: " + desc);
                    }
                });
        call(im, "realG_sendC2CTextMessage", "bob", "Hi Bob", js);
        call(im, "realG_getConversationList", js);
        call(im, "realG_getC2CHistoryMessageList", "bob", 20, js);
        call(im, "realG_getUsersInfo", "alice,bob", js);
        call(im, "realG_logoutIM", js);
    }

    private static void call(NativeModule module, String name, Object... args) throws Exception {
        System.out.println(module.getName() + "." + name);
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                method.invoke(module, args);
                return;
            }
        }
        // Thrown when no @ReactMethod has the name, so a misspelt call fails the run instead of
        // being skipped.
        throw new NoSuchMethodException(name);
    }
}
