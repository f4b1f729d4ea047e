/*
 * Reads the Lua JSON with optInt and optString, so a missing key gives 0 or an empty string
 * instead of throwing. Text that is not a JSON object makes the constructor throw JSONException.
 */
package com.garreren.gsdk.core.mainUpgrade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lua传入的主版本信息：新版本号与安装包下载地址
 */
public class MainUpgradeInfo {
	public int VersionCode;
	public String DownloadUrl = "";

	public MainUpgradeInfo() {
	}

	public MainUpgradeInfo(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		VersionCode = json.optInt("VersionCode");
		DownloadUrl = json.optString("DownloadUrl");
	}
}
