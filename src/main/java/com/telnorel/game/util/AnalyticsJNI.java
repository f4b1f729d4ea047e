/*
 * Reads a channel ID once, at Initialize, from the application's manifest meta-data and keeps it
 * in a static field that GetAnalyticsChannelID returns.
 */
package com.telnorel.game.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AnalyticsJNI {

    public static String Telnorel_Analy_Channel_ID;

    /**
     * 初始化
     * @param activity 激活的Activity
     */
    public static void Initialize(Activity activity)
    {
        ApplicationInfo ai = null;
        try {
            ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, ai stays null and the field keeps its old value, so the
        // getter returns null unless a value was set earlier.
        if (ai!=null) {
            Object obj = ai.metaData != null ? ai.metaData.get("Telnorel_Analy_Channel_ID") : null;
            if (obj != null) {
                // String.valueOf accepts any meta-data type, so a numeric entry such as 12 becomes
                // "12".
                Telnorel_Analy_Channel_ID = String.valueOf(obj);
                Log.i("AnalyticsJNI", "统计编号 Telnorel_Analy_Channel_ID:" + Telnorel_Analy_Channel_ID);
            } else {
                Log.e("AnalyticsJNI", "Telnorel_Analy_Channel_ID 读取失败，使用默认值'0' ");
                Telnorel_Analy_Channel_ID = "0";
            }
        }
    }

    /**
     * 获取统计编号
     * @return 统计编号ID
     */
    public static String GetAnalyticsChannelID()
    {
        return Telnorel_Analy_Channel_ID;
    }
}
