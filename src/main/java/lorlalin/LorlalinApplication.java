/*
 * Registers the app-level broadcast receiver for the once-a-minute time tick when a subclass has
 * supplied one.
 */
package lorlalin;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

public class LorlalinApplication extends Application {

    protected LorlalinBroadcastReceiver ddBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // A subclass must assign the receiver in its constructor or before calling super.onCreate,
        // otherwise nothing is registered.
        if (ddBroadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            registerReceiver(ddBroadcastReceiver, intentFilter);
        }
    }
}
