// Stand-in for the eGame "more games" screen (not rebuilt): an empty activity that takes the test mode
// in its extras.
package cn.egame.terminal.moregame;

import android.app.Activity;
import android.os.Bundle;

public class MoreGameActivity extends Activity {

    public static Bundle getBundle(String testMode) {
        Bundle bundle = new Bundle();
        bundle.putString("testMode", testMode);
        return bundle;
    }
}
