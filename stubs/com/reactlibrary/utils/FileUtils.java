// Replacement for the file helper of a React Native library that no registry here serves.
package com.reactlibrary.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /** Copies what the ContentResolver opens for uri (file:// or content://) into dest; a failure is logged and leaves no copy. */
    public static void copy(Context context, Uri uri, File dest) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            Log.w("FileUtils", "copy of " + uri + " failed", e);
            dest.delete();
        }
    }
}
