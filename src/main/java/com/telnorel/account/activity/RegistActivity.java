package com.telnorel.account.activity;

import android.app.Activity;

import com.garreren.gsdk.core.PlatformBase;

public class RegistActivity extends Activity {
    public static PlatformBase PlatformImpl;
}
