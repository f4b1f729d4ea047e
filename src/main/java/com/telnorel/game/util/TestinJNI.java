/*
 * Starts the crash-reporting agent with the given Activity and keeps that Activity for later calls
 * that report named exceptions and set a user ID; Initialize must run before UploadException.
 */
package com.telnorel.game.util;

import android.app.Activity;

import com.testin.agent.TestinAgent;

public class TestinJNI {

    public static Activity Activity;

    /**
     * 初始化
     * @param activity 激活的Activity
     */
    public static void Initialize(Activity activity)
    {
        Activity = activity;
        TestinAgent.init(activity);
        TestinAgent.setLocalDebug(true);
    }

    /**
     * 上报自定义异常
     * @param exceptionName  自定义异常名称
     */
    public static void UploadException(String exceptionName){
        // The new Exception carries the stack trace of this call.
        Exception ex=new Exception();
        TestinAgent.uploadException(Activity,exceptionName,ex);
    }

    public static void SetTestinUserInfo(String deviceId)
    {
        TestinAgent.setUserInfo(deviceId);
    }
}
