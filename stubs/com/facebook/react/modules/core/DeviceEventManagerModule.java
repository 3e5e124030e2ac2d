// Stand-in for React Native's bridge (react-android), which needs native libraries and a JS engine.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** The JS side's receiver of device events; data is a WritableMap or null. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
