package com.garreren.gsdk.core.account.activity;

import android.app.Activity;

import com.garreren.gsdk.core.PlatformBase;

/**
 * 帐号注销界面
 */
public class AccountlawActivity extends Activity {
	public static PlatformBase platformBase;
}
