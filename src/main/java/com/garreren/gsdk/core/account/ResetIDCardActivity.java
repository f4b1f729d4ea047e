package com.garreren.gsdk.core.account;

import android.app.Activity;

import com.garreren.gsdk.core.BoolCallBack;
import com.garreren.gsdk.core.PlatformBase;

/**
 * 显示并修改实名认证信息的界面
 */
public class ResetIDCardActivity extends Activity {
	public static PlatformBase platformBase;
	public static BoolCallBack callback;
}
