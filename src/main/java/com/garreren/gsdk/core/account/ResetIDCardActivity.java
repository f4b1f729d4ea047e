/*
 * Shows the real-name data held on platformBase and lets the user replace it. platformBase and
 * callback are static and must be set before the activity starts. An edit is sent to
 * EditNameCertification. On status 1 the returned age and the new name and ID are stored, and true
 * is called back. Continue or back calls back false.
 */
package com.garreren.gsdk.core.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.garreren.gsdk.core.BoolCallBack;
import com.garreren.gsdk.core.IActionListener;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.PlatformUtil;
import com.garreren.gsdk.core.R;
import com.telnorel.base.util.Util;

import org.json.JSONException;

/**
 * 显示TryGetIDCard取得的实名信息，可通过EditNameCertification修改；修改成功回调true，进入游戏回调false
 */
public class ResetIDCardActivity extends Activity {
	public static PlatformBase platformBase;
	public static BoolCallBack callback;
	private EditText etIDName;
	private EditText etIDCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_idcard);
		((TextView) findViewById(R.id.tvIDInfo)).setText("姓名: " + platformBase.IDCardName + "\n身份证号: "
				+ platformBase.IDcard + "\n可修改次数: " + platformBase.ModifyCount);
		etIDName = (EditText) findViewById(R.id.etIDName);
		etIDCard = (EditText) findViewById(R.id.etIDCard);
		// Age is refreshed from platformBase each time the screen is created.
		platformBase.UpdateAge();
		findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEdit();
			}
		});
		findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(false);
			}
		});
	}

	private void onEdit() {
		final String idname = etIDName.getText().toString();
		final String idcard = etIDCard.getText().toString();
		// If either field is empty, a tip is shown and no request is sent.
		if (idname.length() == 0 || idcard.length() == 0) {
			PlatformUtil.TipDialog(this, "请输入姓名和身份证号");
			return;
		}
		platformBase.EditNameCertification(this, idcard, idname, new IActionListener() {
			@Override
			public void Callback(int status, String data) {
				// Any status other than 1 shows a tip with the status, and the screen stays open.
				if (status != 1) {
					PlatformUtil.TipDialog(ResetIDCardActivity.this, "修改失败:" + status);
					return;
				}
				try {
					// The age is read from data.Age, so {"data":{"Age":20}} gives 20. If this
					// fails, the old age stays and the edit still completes.
					platformBase.age = Util.StringToJSONObj(data).getJSONObject("data").getInt("Age");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				platformBase.IDcard = idcard;
				platformBase.IDCardName = idname;
				platformBase.UpdateAge();
				close(true);
			}
		});
	}

	private void close(boolean edited) {
		// Finishes first, then reports; true only after an accepted edit.
		finish();
		callback.Callback(edited);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
