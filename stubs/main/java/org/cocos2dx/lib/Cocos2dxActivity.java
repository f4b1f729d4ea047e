/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the game engine is not part of this
 * project). Only the member the GSDK calls is here: runOnGLThread, which queues the work the way
 * the engine's GL thread would, after the current UI work, here on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
