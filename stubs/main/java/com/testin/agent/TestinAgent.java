/*
 * Stand-in for the Testin crash reporter SDK (a reporting service that can't be had here). It
 * keeps what the game reports: whether it was initialized, the debug switch, the user info and
 * each uploaded exception with its name, and logs them.
 */
package com.testin.agent;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TestinAgent {
    public static boolean initialized;
    public static boolean localDebug;
    public static String userInfo;
    public static final List<String> uploadedNames = new ArrayList<String>();
    public static final List<Throwable> uploadedExceptions = new ArrayList<Throwable>();

    public static void init(Context context) {
        initialized = true;
    }

    public static void setLocalDebug(boolean debug) {
        localDebug = debug;
    }

    public static void uploadException(Context context, String name, Throwable throwable) {
        Log.i("TestinAgent", "exception reported: " + name);
        uploadedNames.add(name);
        uploadedExceptions.add(throwable);
    }

    public static void setUserInfo(String info) {
        Log.i("TestinAgent", "user info: " + info);
        userInfo = info;
    }
}
