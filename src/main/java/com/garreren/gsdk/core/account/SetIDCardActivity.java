/*
 * Takes a name and ID number and submits them with TrySetIDCardV2. platformBase and callback are
 * static and must be set before the activity starts. Status 1 or 2 closes the screen, refreshes
 * age and calls back true. Back calls back false.
 */
package com.garreren.gsdk.core.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.garreren.gsdk.core.BoolCallBack;
import com.garreren.gsdk.core.IActionListener;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.PlatformUtil;
import com.garreren.gsdk.core.R;

/**
 * 实名认证界面：提交姓名与身份证号，服务器接受后回调true；返回键回调false
 */
public class SetIDCardActivity extends Activity {
	public static PlatformBase platformBase;
	public static BoolCallBack callback;
	private EditText etIDName;
	private EditText etIDCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_idcard);
		etIDName = (EditText) findViewById(R.id.etIDName);
		etIDCard = (EditText) findViewById(R.id.etIDCard);
		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});
	}

	private void onSubmit() {
		String idname = etIDName.getText().toString();
		String idcard = etIDCard.getText().toString();
		// If either field is empty, a tip is shown and nothing is submitted.
		if (idname.length() == 0 || idcard.length() == 0) {
			PlatformUtil.TipDialog(this, "请输入姓名和身份证号");
			return;
		}
		// 其他状态由TrySetIDCardV2提示原因，界面保留
		platformBase.TrySetIDCardV2(this, idcard, idname, new IActionListener() {
			@Override
			public void Callback(int status, String data) {
				if (status == 1 || status == 2) {
					finish();
					// Age is refreshed after the screen finishes and before the caller hears true.
					platformBase.UpdateAge();
					callback.Callback(true);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			callback.Callback(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
