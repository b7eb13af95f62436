// Stand-in for the Cocos2d-x game engine's Java side (not rebuilt): the activity base class,
// with only the members that lorlalin calls.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    private static String packageName;

    protected void setPackageName(String packageName) {
        Cocos2dxActivity.packageName = packageName;
    }

    /**
     * Ends the game's process.
     */
    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
