/*
 * Forwards each message to android.util.Log.println at the priority the caller gives.
 */
package sg.bigo.ads.common.log;

import android.util.Log;

public final class Logger2 {
    private Logger2() {
    }

    /** Writes msg under tag to the Android log; priority is an android.util.Log level. */
    public static void log(int type, int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
