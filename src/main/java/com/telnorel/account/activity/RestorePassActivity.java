package com.telnorel.account.activity;

import android.app.Activity;

import com.garreren.gsdk.core.PlatformBase;

public class RestorePassActivity extends Activity {
    public static PlatformBase PlatformImpl;
}
