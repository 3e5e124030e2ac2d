// Stand-in for React Native's bridge (react-android), which needs native libraries and a JS engine.
package com.facebook.react.bridge;

/** A module that JS finds in NativeModules under getName(). */
public interface NativeModule {
    String getName();
}
