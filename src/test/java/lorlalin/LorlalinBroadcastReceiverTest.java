/*
 * Checks that the app's broadcast receiver starts DDService on a time tick, on boot completed and
 * on user present. The check is made only when the service is not already reported as running. A
 * second tick at the same moment starts nothing, while boot and user-present broadcasts still do.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.zj.linkup5.DDService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LorlalinBroadcastReceiverTest {

    /**
     * Sends the broadcast and idles the main looper so the receiver runs. It then pops the service
     * start this caused, or returns null if there was none.
     */
    private static Intent startedAfter(Application app, String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void serviceIsKeptAliveByTicksBootAndUserPresent() {
        Application app = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's clock, not Robolectric's 0
        assertEquals(DDService.class.getName(), startedAfter(app, Intent.ACTION_TIME_TICK).getComponent().getClassName());
        // This tick comes right after the first one and starts nothing.
        assertNull(startedAfter(app, Intent.ACTION_TIME_TICK));
        assertNotNull(startedAfter(app, Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(startedAfter(app, Intent.ACTION_USER_PRESENT));

        // Once ActivityManager lists DDService among the running services, even a boot broadcast
        // starts nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DDService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        assertNull(startedAfter(app, Intent.ACTION_BOOT_COMPLETED));
    }
}
