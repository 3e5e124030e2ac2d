// Stand-in for React Native's bridge (react-android), which needs native libraries and a JS engine.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The application's context as native modules see it. The host registers the JS side's modules
 * (e.g. the RCTDeviceEventEmitter that receives events) and getJSModule hands them out.
 */
public class ReactApplicationContext extends ContextWrapper {
    private final Map<Class<?>, Object> jsModules = new HashMap<>();

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    public <T> void registerJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }

    /**
     * An unregistered type gives null here; React Native instead returns a proxy into JS.
     */
    public <T> T getJSModule(Class<T> type) {
        return type.cast(jsModules.get(type));
    }
}
