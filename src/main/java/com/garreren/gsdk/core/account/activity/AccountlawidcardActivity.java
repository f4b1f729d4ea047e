/*
 * Collects a real name and ID number, posts them with the login type, uid, game id and server time
 * to the Accountlaw endpoint, and waits for the reply. A reply with status 1 closes this screen
 * and opens AccountlawtipActivity. Any other status shows a dialog and leaves this screen open so
 * the user can retry. The static platformBase supplies the account fields and must be assigned
 * before the user submits. The back key reports Failed through AccountlawActivity.close.
 */
package com.garreren.gsdk.core.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.PlatformUtil;
import com.garreren.gsdk.core.R;
import com.garreren.gsdk.core.account.accountlaw.EAccountResultStatus;
import com.telnorel.base.util.CryptoUtil;
import com.telnorel.base.util.EHttpResponseStatus;
import com.telnorel.base.util.HttpRequestTaskPost;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 帐号注销界面：输入本帐号的实名信息，服务器核对后注销帐号并进入最后提示；返回键为注销失败
 */
public class AccountlawidcardActivity extends Activity {
	/**
	 * Read only in onSubmit; if it is still null when the button is pressed, building the
	 * parameters throws NullPointerException.
	 */
	public static PlatformBase platformBase;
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
		HttpRequestTaskPost task = new HttpRequestTaskPost(new IHttpRequestHandler() {
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo) {
				// Stays -1 when the HTTP status is not Succeed or getInt throws JSONException, so
				// both cases end in the failure dialog as status -1.
				int status = -1;
				try {
					if (httpResponseInfo.Status == EHttpResponseStatus.Succeed) {
						status = Util.StringToJSONObj(httpResponseInfo.Content).getInt("status");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (status == 1) {
					// Finishing first removes this screen from the back stack, so the back key on
					// the tip screen cannot return here.
					finish();
					startActivity(new Intent(AccountlawidcardActivity.this, AccountlawtipActivity.class));
				} else {
					// Only -20 gets its own text; any other code is shown raw, e.g. status 0 shows
					// the failure prefix followed by 0.
					PlatformUtil.TipDialog(AccountlawidcardActivity.this,
							status == -20 ? "注销失败:实名信息不符" : "注销失败:" + status);
				}
			}
		});
		String logintype = Integer.toString(platformBase.CurLoginType);
		long time = PlatformBase.getSvrTimeInSecond();
		Map<String, String> urlParamsMap = new HashMap<>();
		urlParamsMap.put("logintype", logintype);
		urlParamsMap.put("uid", platformBase.loginUID);
		urlParamsMap.put("idcard", idcard);
		urlParamsMap.put("idname", idname);
		urlParamsMap.put("gid", platformBase.GSDK_GameID);
		urlParamsMap.put("time", Long.toString(time));
		// Hashes the same values sent as parameters, in this fixed order, e.g. logintype 2, uid
		// u1, idcard X, idname N, gid g, time 1000 gives MD5 of "2u1XNg1000".
		urlParamsMap.put("token", CryptoUtil.MD5(logintype + platformBase.loginUID + idcard + idname
				+ platformBase.GSDK_GameID + time));
		Map<String, String> urlMap = new HashMap<>();
		// Endpoint is the SDK base URL with Accountlaw appended.
		urlMap.put("url", PlatformBase.GSDKUrl + "Accountlaw");
		task.execute(urlMap, urlParamsMap);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true stops the default back handling, so the screen closes only through
			// AccountlawActivity.close.
			AccountlawActivity.close(this, EAccountResultStatus.Failed);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
