/*
 * Writes Status as its enum name, e.g. "DownloadFailed", not as a number. ErrorMsg is set only on
 * download failure, and JSONObject.put with a null value removes the key, so ErrorMsg is otherwise
 * absent. Status must be set, or name() throws NullPointerException.
 */
package com.garreren.gsdk.core.mainUpgrade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主版本升级的结果，其JSON交给Lua
 */
public class MainUpgradeResultInfo {
	public enum EMainUpgradeStatus {
		NoUpgrade, Succeed, DownloadFailed
	}

	public EMainUpgradeStatus Status;
	public String ErrorMsg;

	@Override
	public String toString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("Status", Status.name());
			jsonObj.put("ErrorMsg", ErrorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
