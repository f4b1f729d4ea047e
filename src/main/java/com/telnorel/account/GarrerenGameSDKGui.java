package com.telnorel.account;

import android.app.Activity;

import com.telnorel.account.core.IListener;

/**
 * 打开帐号界面并转交其结果
 */
public class GarrerenGameSDKGui {
    public static void TryLogin(Activity activity, IListener onSuccess, IListener onResult) {
    }

    public static void OnLoginSuccess(int status) {
    }

    public static void OnLoginSuccess2(int status) {
    }

    public static void TryRegist(Activity activity, IListener listener) {
    }

    public static void TryRestorePass(Activity activity, IListener listener) {
    }
}
