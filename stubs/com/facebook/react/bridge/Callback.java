// Stand-in for React Native's bridge (react-android), which needs native libraries and a JS engine.
package com.facebook.react.bridge;

/** A JS function handed to a native method; invoke passes its arguments back to JS. */
public interface Callback {
    void invoke(Object... args);
}
