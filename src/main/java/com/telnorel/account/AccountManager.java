package com.telnorel.account;

import android.app.Activity;

import com.garreren.gsdk.core.IActionListener;
import com.garreren.gsdk.core.PlatformBase;

/**
 * 电话帐号的状态与帐号服务器的调用
 */
public class AccountManager {
    public static PlatformBase PlatformImpl;

    public static void Initialize(Activity activity) {
    }

    public static void SetPlatformBase(PlatformBase platformBase) {
        PlatformImpl = platformBase;
    }

    public static String GetUsername() {
        return null;
    }

    public static String GetPassword() {
        return null;
    }

    public static long GetUID() {
        return 0;
    }

    public static String GetToken() {
        return null;
    }

    public static long GetServerTime() {
        return 0;
    }

    public static int GetAge() {
        return 0;
    }

    public static boolean GetGameLimit() {
        return false;
    }

    public static boolean IsLogin() {
        return false;
    }

    public static boolean IsAutoLogin() {
        return false;
    }

    public static void TryLogin(Activity activity, String username, String password, IActionListener listener) {
    }
}
