package sg.bigo.ads.common.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the screen state that ScreenStateMonitor$1 reads from SCREEN_OFF and USER_PRESENT broadcasts
 * (0 = not known yet, 1 = user present, 2 = screen off) and the listeners it tells of a change.
 */
public final class ScreenStateMonitor {
    static volatile int state;
    static final List<ScreenStateListener> listeners = new CopyOnWriteArrayList<>();

    public interface ScreenStateListener {
        void onScreenStateChanged(int state);
    }

    private ScreenStateMonitor() {
    }

    public static void addListener(ScreenStateListener listener) {
        listeners.add(listener);
    }

    /** Starts listening for the screen broadcasts on the application context. */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.getApplicationContext().registerReceiver(new ScreenStateMonitor$1(), filter);
    }
}
