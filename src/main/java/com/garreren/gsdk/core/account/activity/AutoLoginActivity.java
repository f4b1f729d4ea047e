/*
 * Shows the account name passed in the "AccountName" intent extra and reports the choice through
 * the static callback: continue reports true and switch reports false. The callback must be
 * assigned before this screen starts.
 */
package com.garreren.gsdk.core.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garreren.gsdk.core.BoolCallBack;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.R;

/**
 * 微信自动登录界面：显示上次登录的微信帐号，进入游戏回调true，切换帐号回调false
 */
public class AutoLoginActivity extends Activity {
	public static PlatformBase platformBase;
	public static BoolCallBack callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_auto_login);
		((TextView) findViewById(R.id.tvAccountName)).setText(getIntent().getStringExtra("AccountName"));
		findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(true);
			}
		});
		findViewById(R.id.btnSwitch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(false);
			}
		});
	}

	private void close(boolean login) {
		// The screen is finished before the callback runs; a null callback throws
		// NullPointerException here.
		finish();
		callback.Callback(login);
	}
}
