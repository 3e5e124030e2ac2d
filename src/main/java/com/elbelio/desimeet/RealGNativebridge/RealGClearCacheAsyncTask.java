/*
 * Runs the bridge's cache clearing on a worker thread and then tells JavaScript it finished
 * through a callback that gets no arguments. The bridge instance is held only so the background
 * step can call back into it. The class also has static array-length helpers: one length lookup
 * that handles every primitive and object array type, an emptiness test and a default-on-empty
 * built on it, and an equal-length check for object arrays.
 */
package com.elbelio.desimeet.RealGNativebridge;

import android.os.AsyncTask;

import com.facebook.react.bridge.Callback;

public class RealGClearCacheAsyncTask extends AsyncTask<Integer, Integer, String> {

    public Callback callback;
    public RealGRNNativeBridge myclearCacheModule = null;

    public RealGClearCacheAsyncTask(RealGRNNativeBridge _myclearCacheModule, Callback _callback) {
        myclearCacheModule = _myclearCacheModule;
        callback = _callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Integer... voids) {
        // This runs on the AsyncTask worker thread, so deleting databases and files does not block
        // the UI thread; the Integer passed to execute is never read.
        myclearCacheModule.realG_clearCache();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This runs on the main thread only after doInBackground returns, so the callback means
        // clearing is done; it reports nothing about how much was freed.
        callback.invoke();
    }

    // Returns the length of a primitive or object array, nullLength for null and nonArrayLength otherwise.
    private static int realghwhw_arrayLength(Object array, int nullLength, int nonArrayLength) {
        if (array == null) {
            return nullLength;
        }
        if (array instanceof Object[]) {
            return ((Object[]) array).length;
        }
        if (array instanceof long[]) {
            return ((long[]) array).length;
        }
        if (array instanceof int[]) {
            return ((int[]) array).length;
        }
        if (array instanceof short[]) {
            return ((short[]) array).length;
        }
        if (array instanceof byte[]) {
            return ((byte[]) array).length;
        }
        if (array instanceof double[]) {
            return ((double[]) array).length;
        }
        if (array instanceof float[]) {
            return ((float[]) array).length;
        }
        if (array instanceof boolean[]) {
            return ((boolean[]) array).length;
        }
        if (array instanceof char[]) {
            return ((char[]) array).length;
        }
        return nonArrayLength;
    }

    public static boolean realghwhw_isEmptyArray(Object array) {
        // Passing -1 for non-arrays means they never count as empty, while null counts as empty:
        // null gives 0 and true, new int[0] gives true, and a String gives -1 and false.
        return realghwhw_arrayLength(array, 0, -1) == 0;
    }

    public static <T, S extends T> T realghwhw_defaultIfEmptyArray(T array, S defaultValue) {
        return realghwhw_isEmptyArray(array) ? defaultValue : array;
    }

    public static boolean realghwhw_isArraySameLength(Object[] first, Object[] second) {
        // Null counts as length 0, so null and an empty array compare as equal length.
        return (first == null ? 0 : first.length) == (second == null ? 0 : second.length);
    }
}
