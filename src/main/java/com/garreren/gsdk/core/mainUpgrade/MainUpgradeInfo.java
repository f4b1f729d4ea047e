package com.garreren.gsdk.core.mainUpgrade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lua传入的主版本信息：新版本号、版本名与安装包下载地址
 */
public class MainUpgradeInfo {
	public int VersionCode;
	public String VersionName = "";
	public String DownloadUrl = "";

	public MainUpgradeInfo() {
	}

	public MainUpgradeInfo(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		VersionCode = json.optInt("VersionCode");
		VersionName = json.optString("VersionName");
		DownloadUrl = json.optString("DownloadUrl");
	}
}
