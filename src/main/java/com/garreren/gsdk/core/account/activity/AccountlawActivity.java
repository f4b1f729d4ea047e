/*
 * First screen of account deletion, showing a warning. Confirm finishes it and opens
 * AccountlawidcardActivity. Back ends the flow as Failed through close. close has package access
 * so other screens here can end the flow too. It reports to platformBase.accountlawcallback, so
 * the static platformBase and its callback must be set first.
 */
package com.garreren.gsdk.core.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.R;
import com.garreren.gsdk.core.account.accountlaw.AccountlawResultInfo;
import com.garreren.gsdk.core.account.accountlaw.EAccountResultStatus;

/**
 * 帐号注销界面：注销须知，确定后进入身份证确认；返回键为注销失败
 */
public class AccountlawActivity extends Activity {
	public static PlatformBase platformBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tip);
		((TextView) findViewById(R.id.tiptext)).setText("注销后帐号将无法登录，游戏数据不可恢复。\n确定后请输入本帐号的实名信息以确认注销。");
		findViewById(R.id.btnsureContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// No result is reported here; the flow goes on in the next screen.
				startActivity(new Intent(AccountlawActivity.this, AccountlawidcardActivity.class));
			}
		});
	}

	/**
	 * 关闭注销界面，把结果交给platformBase.accountlawcallback
	 */
	static void close(Activity screen, EAccountResultStatus status) {
		// The given screen finishes before the callback receives a result holding only Status.
		screen.finish();
		AccountlawResultInfo result = new AccountlawResultInfo();
		result.Status = status;
		platformBase.accountlawcallback.CallBack(result);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close(this, EAccountResultStatus.Failed);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
