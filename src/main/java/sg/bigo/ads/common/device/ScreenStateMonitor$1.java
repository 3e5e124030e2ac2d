package sg.bigo.ads.common.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

import sg.bigo.ads.common.log.Logger2;
import sg.bigo.ads.common.utils.StringUtils;

final class ScreenStateMonitor$1 extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (StringUtils.isEmpty(action)) {
            return;
        }
        // Read before the update so the comparison below can tell whether this broadcast changed
        // the state.
        int screenState = ScreenStateMonitor.state;
        Logger2.log(0, 3, "DeviceUtil", "action = " + action);
        // State codes: 1 = user present (unlocked), 2 = screen off
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            ScreenStateMonitor.state = 2;
        } else if ("android.intent.action.USER_PRESENT".equals(action)) {
            ScreenStateMonitor.state = 1;
        }
        // Listeners fire only on a change, so a repeated SCREEN_OFF or any other action leaves the
        // state unchanged and notifies no one.
        if (screenState != ScreenStateMonitor.state) {
            Iterator iterator = ScreenStateMonitor.listeners.iterator();
            while (iterator.hasNext()) {
                ((ScreenStateMonitor.ScreenStateListener) iterator.next()).onScreenStateChanged(ScreenStateMonitor.state);
            }
        }
    }
}
