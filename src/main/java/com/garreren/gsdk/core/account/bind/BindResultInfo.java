/*
 * Builds the JSON for a bind result from AccountInfo's own JSON, or from an empty object when
 * AccountInfo is null, and adds Status as an integer code. Status must be set before toString is
 * called, or getValue throws NullPointerException.
 */
package com.garreren.gsdk.core.account.bind;

import com.garreren.gsdk.PlatformLib.account.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定结果的信息，帐号字段与Status一并交给Lua
 */
public class BindResultInfo {
	public EBindResultStatus Status;
	public AccountInfo AccountInfo;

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
