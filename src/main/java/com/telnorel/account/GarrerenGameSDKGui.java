/*
 * Each Try method stores the caller's listener in a static slot and starts the matching screen.
 * That screen later calls the matching On method, which forwards the status only when a listener
 * is set. Each slot holds one listener, so a second Try call before the first screen reports
 * replaces the earlier listener. A null listener is allowed, and the result is then dropped.
 */
package com.telnorel.account;

import android.app.Activity;
import android.content.Intent;

import com.telnorel.account.activity.LoginActivity;
import com.telnorel.account.activity.RegistActivity;
import com.telnorel.account.activity.RestorePassActivity;
import com.telnorel.account.core.IListener;

/**
 * 打开帐号界面，并把界面的结果交给调用者的监听器
 */
public class GarrerenGameSDKGui {
    private static IListener loginSuccessListener;
    private static IListener loginResultListener;
    private static IListener registListener;
    private static IListener restorePassListener;

    /**
     * 打开登录界面
     * @param onSuccess 登录确认后(实名认证通过)的监听器，可为null
     * @param onResult 登录界面结果的监听器：0登录成功，1取消
     */
    public static void TryLogin(Activity activity, IListener onSuccess, IListener onResult) {
        // Both login slots are overwritten on every call, so passing null for onSuccess clears any
        // success listener left from an earlier login.
        loginSuccessListener = onSuccess;
        loginResultListener = onResult;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void OnLoginResult(int status) {
        if (loginResultListener != null) {
            loginResultListener.Callback(status);
        }
    }

    /**
     * Forwards through the slot separate from OnLoginResult; the two are called independently.
     */
    public static void OnLoginSuccess(int status) {
        if (loginSuccessListener != null) {
            loginSuccessListener.Callback(status);
        }
    }

    public static void TryRegist(Activity activity, IListener listener) {
        // Replaces any listener from an earlier registration that has not reported yet.
        registListener = listener;
        activity.startActivity(new Intent(activity, RegistActivity.class));
    }

    public static void OnRegistResult(int status) {
        if (registListener != null) {
            registListener.Callback(status);
        }
    }

    public static void TryRestorePass(Activity activity, IListener listener) {
        // Replaces any listener from an earlier restore that has not reported yet.
        restorePassListener = listener;
        activity.startActivity(new Intent(activity, RestorePassActivity.class));
    }

    public static void OnRestorePassResult(int status) {
        if (restorePassListener != null) {
            restorePassListener.Callback(status);
        }
    }
}
