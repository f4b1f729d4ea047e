package com.garreren.gsdk.core.account.activity;

import android.app.Activity;

import com.garreren.gsdk.core.BoolCallBack;
import com.garreren.gsdk.core.PlatformBase;

/**
 * 微信自动登录界面
 */
public class AutoLoginActivity extends Activity {
	public static PlatformBase platformBase;
	public static BoolCallBack callback;
}
