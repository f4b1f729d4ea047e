/*
 * Holds game and channel settings and turns them into JSON and back. The JSON constructor reads
 * the same keys that toString writes, so those fields survive a round trip. GSDK_ChannelID is in
 * neither.
 */
package com.garreren.gsdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏与渠道的配置信息，来自AndroidManifest的meta-data，Lua以JSON读写
 */
public class GSDKAppInfo {
	public String Package_VersionName;
	public int Package_VersionCode;
	public String GSDK_PlatformID;
	public String GSDK_PlatformName;
	public String GSDK_PayCallbackURL;
	public String GSDK_PackageName;
	public String GSDK_GameName;
	public String GSDK_GameID;
	public String GSDK_AuthKey;
	public String GSDK_PayKey;
	public String GSDK_Channel_ID;
	public String GSDK_ChannelID; // PlatformLib的渠道ID
	public String GSDK_ChannelName;
	public String GSDK_ChannelRecord;

	/**
	 * Leaves every string field null and the version code 0.
	 */
	public GSDKAppInfo() {
	}

	/**
	 * 从JSON读取，缺少的键保持默认值
	 */
	public GSDKAppInfo(String jsonStr) throws JSONException {
		// Throws JSONException if jsonStr is not a JSON object.
		JSONObject json = new JSONObject(jsonStr);
		Package_VersionName = json.optString("Package_VersionName", null);
		// A missing or non-numeric version code gives 0.
		Package_VersionCode = json.optInt("Package_VersionCode");
		GSDK_PlatformID = json.optString("GSDK_PlatformID", null);
		GSDK_PlatformName = json.optString("GSDK_PlatformName", null);
		GSDK_PayCallbackURL = json.optString("GSDK_PayCallbackURL", null);
		GSDK_PackageName = json.optString("GSDK_PackageName", null);
		GSDK_GameName = json.optString("GSDK_GameName", null);
		GSDK_GameID = json.optString("GSDK_GameID", null);
		GSDK_AuthKey = json.optString("GSDK_AuthKey", null);
		GSDK_PayKey = json.optString("GSDK_PayKey", null);
		GSDK_Channel_ID = json.optString("GSDK_Channel_ID", null);
		GSDK_ChannelName = json.optString("GSDK_ChannelName", null);
		GSDK_ChannelRecord = json.optString("GSDK_ChannelRecord", null);
	}

	@Override
	public String toString() {
		// JSONObject.put with a null value removes the key, so null fields are left out of the
		// output. Reading that output back sets them to null again.
		JSONObject json = new JSONObject();
		try {
			json.put("Package_VersionName", Package_VersionName);
			json.put("Package_VersionCode", Package_VersionCode);
			json.put("GSDK_PlatformID", GSDK_PlatformID);
			json.put("GSDK_PlatformName", GSDK_PlatformName);
			json.put("GSDK_PayCallbackURL", GSDK_PayCallbackURL);
			json.put("GSDK_PackageName", GSDK_PackageName);
			json.put("GSDK_GameName", GSDK_GameName);
			json.put("GSDK_GameID", GSDK_GameID);
			json.put("GSDK_AuthKey", GSDK_AuthKey);
			json.put("GSDK_PayKey", GSDK_PayKey);
			json.put("GSDK_Channel_ID", GSDK_Channel_ID);
			json.put("GSDK_ChannelName", GSDK_ChannelName);
			json.put("GSDK_ChannelRecord", GSDK_ChannelRecord);
		} catch (JSONException e) {
			// If a put fails, the keys written so far are still returned.
			e.printStackTrace();
		}
		return json.toString();
	}
}
