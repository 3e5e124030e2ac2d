// Stand-in for React Native's bridge (react-android), which needs native libraries and a JS engine.
package com.facebook.react.bridge;

/** The JS promise that a native method settles. */
public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);

    void reject(String code, Throwable throwable);
}
