/*
 * Restarts a background service when system broadcasts arrive, unless it is already running.
 * Frequent events are throttled to one check every three minutes, while boot and device unlock
 * always check.
 */
package lorlalin;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LorlalinBroadcastReceiver extends BroadcastReceiver {
    /**
     * 3 minutes in milliseconds (180000).
     */
    protected long checkTimeDistance = 1000 * 60 * 3;
    /**
     * Stored per receiver instance, so the throttle only covers broadcasts delivered to the same
     * object.
     */
    protected long lastCheckTime = 0;

    /**
     * Subclasses override this to keep their own service class alive.
     */
    protected Class serviceClass() {
        return LorlalinService.class;
    }

    protected void startService(Context context, boolean force) {
        long now = System.currentTimeMillis();
        // Example: checks at t=0 and t=60 s fall within 180000 ms, so the second returns early; a
        // tick at t=180 s passes.
        if (!force && now - lastCheckTime < checkTimeDistance) {
            return;
        }
        // Updated before the running-service scan, so a throttled window starts even when the
        // service turns out to be running.
        lastCheckTime = now;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matching is by class name only; if any running service has that name, nothing is
        // started.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass().getName().equals(info.service.getClassName())) {
                return;
            }
        }
        Intent bootService = new Intent(context, serviceClass());
        context.startService(bootService);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen-off and time ticks arrive often, so they are throttled; boot and user unlock
        // force a check.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            startService(context, false);
        } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            startService(context, false);
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            startService(context, true);
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            startService(context, true);
        }
    }
}
