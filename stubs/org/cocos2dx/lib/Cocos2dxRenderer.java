// Stand-in for the Cocos2d-x game engine's renderer (not rebuilt): it renders nothing and logs
// each pause and resume that the game would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxRenderer {

    public void handleOnPause() {
        Log.d("cocos2dx", "renderer paused");
    }

    public void handleOnResume() {
        Log.d("cocos2dx", "renderer resumed");
    }
}
