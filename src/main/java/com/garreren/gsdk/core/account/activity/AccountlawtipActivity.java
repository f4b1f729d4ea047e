/*
 * Shown after the server has cancelled the account. The confirm button and the back key both call
 * AccountlawActivity.close with Succeed, so the result cannot be reported as Failed from this
 * screen.
 */
package com.garreren.gsdk.core.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.R;
import com.garreren.gsdk.core.account.accountlaw.EAccountResultStatus;

/**
 * 帐号注销界面：最后提示帐号已注销；帐号已在服务器注销，关闭即为注销成功
 */
public class AccountlawtipActivity extends Activity {
	public static PlatformBase platformBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tip);
		((TextView) findViewById(R.id.tiptext)).setText("帐号已注销，将无法再登录。");
		findViewById(R.id.btnsureContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountlawActivity.close(AccountlawtipActivity.this, EAccountResultStatus.Succeed);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true keeps the default back handling from closing the screen without
			// reporting a result.
			AccountlawActivity.close(this, EAccountResultStatus.Succeed);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
