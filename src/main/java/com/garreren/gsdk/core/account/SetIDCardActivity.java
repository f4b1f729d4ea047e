package com.garreren.gsdk.core.account;

import android.app.Activity;

import com.garreren.gsdk.core.BoolCallBack;
import com.garreren.gsdk.core.PlatformBase;

/**
 * 实名认证界面
 */
public class SetIDCardActivity extends Activity {
	public static PlatformBase platformBase;
	public static BoolCallBack callback;
}
