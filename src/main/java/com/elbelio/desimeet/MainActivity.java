/*
 * Lets another part of the app switch screenshot blocking for this activity's window by broadcast:
 * onCreate registers the receiver, each broadcast adds or clears FLAG_SECURE, and onDestroy
 * unregisters it.
 */
package com.elbelio.desimeet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * The launcher activity. While it lives it hears MyRNNativeBridge's "Mute_Screenshots_Notification"
 * and blocks screenshots of its window (FLAG_SECURE) when the extra "mute" is true, allows them when false.
 */
public class MainActivity extends Activity {
    private final BroadcastReceiver muteScreenshotsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as false, so it unblocks screenshots.
            if (intent.getBooleanExtra("mute", false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("Mute_Screenshots_Notification");
        // From API 33 the flag form of registerReceiver is available; RECEIVER_NOT_EXPORTED lets
        // only this app's broadcasts reach the receiver, while older versions take the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(muteScreenshotsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(muteScreenshotsReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the registered receiver would keep
        // this activity reachable after it is destroyed.
        unregisterReceiver(muteScreenshotsReceiver);
        super.onDestroy();
    }
}
