/*
 * Builds the JSON for a login-method choice from AccountInfo's JSON, or from an empty object when
 * AccountInfo is null, and adds Status as an integer code and LoginType. Status must be set before
 * toString is called, or getValue throws NullPointerException. An unset LoginType is written as 0.
 */
package com.garreren.gsdk.core.account.yougulogin;

import com.garreren.gsdk.PlatformLib.account.AccountInfo;
import com.garreren.gsdk.core.account.login.ELoginResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录方式选择界面的结果：状态、登录类型(1电话 2微信)与帐号
 */
public class TelnorelLoginResultInfo {
	public ELoginResultStatus Status;
	public int LoginType;
	public AccountInfo AccountInfo;

	@Override
	public String toString() {
		JSONObject jsonObj = AccountInfo != null ? AccountInfo.ToJsonObject() : new JSONObject();
		try {
			jsonObj.put("Status", Status.getValue());
			jsonObj.put("LoginType", LoginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
