// Stand-in for React Native's bridge (react-android), which needs native libraries and a JS engine.
package com.facebook.react.uimanager;

/** A native view type that JS can render; this project has none. */
public abstract class ViewManager {
}
