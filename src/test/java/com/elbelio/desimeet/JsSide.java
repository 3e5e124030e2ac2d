/*
 * Lets tests talk to the native modules the way JS would. modules() builds the modules on a fresh
 * ReactApplicationContext with this object registered as the device event emitter, and the same
 * object is then passed to the modules as their Callback or Promise. Callback and promise answers
 * go into one list in arrival order. Events go into two parallel lists of names and payloads.
 * Tests read these back with last(), map() and list().
 */
package com.elbelio.desimeet;

import com.elbelio.desimeet.RealGNativebridge.RealGRNNativeBridgePackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays React Native's host and JS side: builds the modules as RealGRNNativeBridgePackage hands them
 * to React Native, and records (or prints) the callbacks, promises and device events they answer with.
 */
public class JsSide implements Callback, Promise, DeviceEventManagerModule.RCTDeviceEventEmitter {
    private final boolean print;
    /**
     * Callback results and promise outcomes together, oldest first; a test reads the newest with
     * last().
     */
    public final List<Object> answers = new ArrayList<>();
    /**
     * eventNames and eventData stay index-aligned: entry i of each belongs to the same emit call.
     */
    public final List<String> eventNames = new ArrayList<>();
    public final List<Object> eventData = new ArrayList<>();

    public JsSide(boolean print) {
        this.print = print;
    }

    /** The modules by the names JS finds them under, with this JS side receiving their events. */
    public Map<String, NativeModule> modules() {
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Registering this object here is what routes the modules' emit calls into eventNames and
        // eventData.
        reactContext.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, this);
        Map<String, NativeModule> modules = new HashMap<>();
        // Keyed by getName(); two modules with the same name would leave only the later one in the
        // map.
        for (NativeModule module : new RealGRNNativeBridgePackage().createNativeModules(reactContext)) {
            modules.put(module.getName(), module);
        }
        return modules;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Object answer) {
        return (Map<String, Object>) answer;
    }

    @SuppressWarnings("unchecked")
    public static List<Object> list(Object answer) {
        return (List<Object>) answer;
    }

    /** The last answer, or null. */
    public Object last() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    private void answer(String how, Object value) {
        answers.add(value);
        if (print) {
            System.out.println("  " + how + ": " + value);
        }
    }

    @Override
    public void invoke(Object... args) {
        // One argument is stored as is; zero or several become a list, so a callback invoked with
        // no arguments records an empty list.
        answer("callback", args.length == 1 ? args[0] : Arrays.asList(args));
    }

    @Override
    public void resolve(Object value) {
        answer("resolved", value);
    }

    @Override
    public void reject(Throwable throwable) {
        // Rejections are stored as their Throwable, so a test can check the exception's type with
        // instanceof.
        answer("rejected", throwable);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        answer("rejected " + code, throwable);
    }

    @Override
    public void emit(String eventName, Object data) {
        eventNames.add(eventName);
        eventData.add(data);
        if (print) {
            System.out.println("  event " + eventName + ": " + data);
        }
    }
}
