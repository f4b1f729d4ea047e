/*
 * A WX login result. toString merges the account fields with Status's integer code into one JSON
 * string. If AccountInfo is null, it starts from an empty object instead.
 */
package com.garreren.gsdk.core.account.WXLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录的结果，帐号字段与Status一并交给Lua
 */
public class WXLoginResultInfo {
	public WXLoginResultStatus Status;
	public WXLoginAccountInfo AccountInfo;

	@Override
	public String toString() {
		JSONObject jsonObj = AccountInfo != null ? AccountInfo.ToJsonObject() : new JSONObject();
		try {
			jsonObj.put("Status", Status.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
