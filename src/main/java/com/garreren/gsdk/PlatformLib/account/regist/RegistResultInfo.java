/*
 * Holds a registration outcome and renders it as a JSON string. If JSON building fails, toString
 * returns an empty string instead of partial JSON.
 */
package com.garreren.gsdk.PlatformLib.account.regist;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示注册结果的信息。
 */
public class RegistResultInfo {
    // *** Fields ***
    public String Username;
    public String Password;

    /**
     * UID is a number here, unlike the String UID in AccountInfo.
     */
    public long UID;
    public boolean LoggedIn;

    public String Token;
    /**
     * ServerTime is numeric here, while the verify path stores server time as text.
     */
    public long ServerTime;

    @Override
    public String toString() {
        String returnResult = "";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("Username", this.Username);
            jsonObj.put("Password", this.Password);

            jsonObj.put("UID", this.UID);
            jsonObj.put("LoggedIn", this.LoggedIn);

            jsonObj.put("Token", this.Token);
            jsonObj.put("ServerTime", this.ServerTime);

            returnResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnResult;
    }
}
