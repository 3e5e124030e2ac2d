/*
 * Gives React Native the bridge module and RealGIMNativeModule and registers no view managers. The
 * class also has static helpers that reverse long and char arrays in place, and a linear indexOf
 * for object arrays that matches null elements.
 */
package com.elbelio.desimeet.RealGNativebridge;

import com.elbelio.desimeet.RealGIMNativeModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealGRNNativeBridgePackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();

    // Constructing the bridge also resets RealGRNNativeBridge.myclearCacheModule, so each call
    // here changes which instance does cache clearing.
    modules.add(new RealGRNNativeBridge(reactContext));
    modules.add(new RealGIMNativeModule(reactContext));

    return modules;
  }

  public static void realghwhw_arrayReverse(long[] array) {
    if (array == null) {
      return;
    }
    // The two indexes meet in the middle, so each pair is swapped once; for example, {1,2,3,4}
    // becomes {4,3,2,1}.
    int end = array.length - 1;
    for (int start = 0; end > start; start++, end--) {
      long tmp = array[end];
      array[end] = array[start];
      array[start] = tmp;
    }
  }

  public static void realghwhw_arrayReverse(char[] array) {
    if (array == null) {
      return;
    }
    int end = array.length - 1;
    for (int start = 0; end > start; start++, end--) {
      char tmp = array[end];
      array[end] = array[start];
      array[start] = tmp;
    }
  }

  public static int realghwhw_arrayIndexOf(Object[] array, Object value) {
    return realghwhw_arrayIndexOf(array, value, 0);
  }

  public static int realghwhw_arrayIndexOf(Object[] array, Object value, int startIndex) {
    if (array == null) {
      return -1;
    }
    // A negative start is clamped to 0, and a start at or past the end skips both loops and
    // returns -1.
    if (startIndex < 0) {
      startIndex = 0;
    }
    // A null value matches only null elements. Otherwise equals is called on the value, so null
    // elements never throw; for example, {"a", null, "a"} searched for "a" from 1 returns 2.
    if (value == null) {
      for (; startIndex < array.length; startIndex++) {
        if (array[startIndex] == null) {
          return startIndex;
        }
      }
    } else {
      for (; startIndex < array.length; startIndex++) {
        if (value.equals(array[startIndex])) {
          return startIndex;
        }
      }
    }
    return -1;
  }
}
