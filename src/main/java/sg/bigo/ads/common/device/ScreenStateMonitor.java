/*
 * Tracks whether the screen is off or the user has unlocked the device, and tells registered
 * listeners when that changes. register adds a receiver on the application context for the two
 * broadcasts. Each broadcast sets the shared static state, and only a real change is passed to
 * every listener, with the new code. Listeners may be added before or after register; the state
 * stays 0 until the first broadcast arrives.
 */
package sg.bigo.ads.common.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.ads.common.log.Logger2;
import sg.bigo.ads.common.utils.StringUtils;

/**
 * Keeps the screen state that its receiver reads from SCREEN_OFF and USER_PRESENT broadcasts
 * (0 = not known yet, 1 = user present, 2 = screen off) and the listeners it tells of a change.
 */
public final class ScreenStateMonitor {
    /**
     * Written on the receiver's thread and read from any thread, hence volatile; it is 0 until a
     * broadcast arrives.
     */
    static volatile int state;
    /**
     * Copy-on-write, so a listener added while a broadcast is being dispatched does not disturb
     * the iteration already running.
     */
    static final List<ScreenStateListener> listeners = new CopyOnWriteArrayList<>();

    public interface ScreenStateListener {
        void onScreenStateChanged(int state);
    }

    private ScreenStateMonitor() {
    }

    /**
     * There is no duplicate check: a listener added twice is called twice per change.
     */
    public static void addListener(ScreenStateListener listener) {
        listeners.add(listener);
    }

    /** Starts listening for the screen broadcasts on the application context. */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the application context so it outlives any one activity; nothing
        // unregisters it, and each call to register adds another receiver.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // An intent with a null or empty action is dropped before the state is touched.
                if (StringUtils.isEmpty(action)) {
                    return;
                }
                // Read before the update so the comparison below can tell whether this broadcast changed
                // the state.
                int screenState = ScreenStateMonitor.state;
                Logger2.log(0, Log.DEBUG, "DeviceUtil", "action = " + action);
                // State codes: 1 = user present (unlocked), 2 = screen off
                if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    ScreenStateMonitor.state = 2;
                } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                    ScreenStateMonitor.state = 1;
                }
                // Listeners fire only on a change, so a repeated SCREEN_OFF or any other action leaves the
                // state unchanged and notifies no one.
                if (screenState != ScreenStateMonitor.state) {
                    // Example: from 0, SCREEN_OFF sets 2 and every listener gets 2; a later
                    // USER_PRESENT sets 1 and they get 1.
                    Iterator<ScreenStateListener> iterator = ScreenStateMonitor.listeners.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onScreenStateChanged(ScreenStateMonitor.state);
                    }
                }
            }
        }, filter);
    }
}
