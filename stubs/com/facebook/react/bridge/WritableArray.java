// Stand-in for React Native's bridge (react-android), which needs native libraries and a JS engine.
package com.facebook.react.bridge;

/** An array that native code fills for JS. */
public interface WritableArray {
    int size();

    void pushMap(WritableMap map);
}
