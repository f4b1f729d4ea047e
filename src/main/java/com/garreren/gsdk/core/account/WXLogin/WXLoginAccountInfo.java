/*
 * A WX login account that ToJsonObject flattens into one JSON object.
 */
package com.garreren.gsdk.core.account.WXLogin;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录的帐号信息
 */
public class WXLoginAccountInfo {
	public boolean LoggedIn;
	public String Game;
	public String AccountID;
	public String AccountName;
	public String LoginTime;
	/**
	 * Starts empty, so ToJsonObject can read its keys with no setup.
	 */
	public JSONObject ExtraJson = new JSONObject();

	public JSONObject ToJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("LoggedIn", LoggedIn);
			jsonObj.put("Game", Game);
			jsonObj.put("AccountID", AccountID);
			jsonObj.put("AccountName", AccountName);
			jsonObj.put("LoginTime", LoginTime);
			Iterator<String> keyIter = ExtraJson.keys();
			// Extra keys are copied after the fixed ones, so an extra key such as "Game"
			// overwrites the fixed value.
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				jsonObj.put(key, ExtraJson.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
}
