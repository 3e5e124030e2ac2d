/*
 * Checks through Robolectric that ScreenStateMonitor tells its listeners of a screen change once
 * per change, so a repeated broadcast and an unrelated one add nothing.
 */
package sg.bigo.ads.common.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateMonitorTest {
    @Test
    public void tellsListenersOfEachChangeOnly() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> heard = new ArrayList<>();
        ScreenStateMonitor.register(app);
        ScreenStateMonitor.addListener(heard::add);
        for (String action : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_USER_PRESENT, Intent.ACTION_BATTERY_LOW}) {
            app.sendBroadcast(new Intent(action));
            // Runs the main looper's queued work so that each broadcast reaches the receiver
            // before the next one is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Expected trace: the two SCREEN_OFF broadcasts give one 2, USER_PRESENT gives 1, and
        // BATTERY_LOW gives nothing.
        assertEquals(Arrays.asList(2, 1), heard);
        assertEquals(1, ScreenStateMonitor.state);
    }
}
