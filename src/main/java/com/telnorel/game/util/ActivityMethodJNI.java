/*
 * Keeps the Activity passed to Initialize so that GoHome can move its task to the background;
 * Initialize must run before GoHome.
 */
package com.telnorel.game.util;

import android.app.Activity;

public class ActivityMethodJNI {
    public static Activity Activity;

    /**
     * 初始化
     * @param activity  当前Activty
     */
    public static void Initialize(Activity activity)
    {
        Activity = activity;
    }

    /**
     * 处理home按键
     */
    public static void GoHome(){
        // home键：将程序转入后台
        Activity.moveTaskToBack(true);
    }
}
