/*
 * Holds the signed-in channel account as public mutable fields and flattens them into one JSON
 * object. ExtraJson entries are merged at the top level next to the fixed keys, and toString
 * serializes that same object.
 */
package com.garreren.gsdk.PlatformLib.account;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示帐号的信息。<p>
 * 由渠道sdk层传出，代表用户当前登录的帐号信息。
 */
public class AccountInfo {
    // *** Fields ***
    public String Username;
    public String Password;

    public String UID;
    public String CharacterID;
    public long ServerID;

    /**
     * 该帐号是否登陆渠道。
     */
    public boolean LoggedIn;

    /**
     * 该帐号是否跟渠道绑定。<p>
     * 例如，某个渠道，如果帐号与渠道是绑定的，则填入true，否则填入false。
     */
    public boolean Binded;

    /**
     * 包含JSON格式的额外字段。<p>
     * 例如，某个渠道，需要额外返回"其他姓名"字段。则不要建立该渠道的AccountInfo类，而是将该字段放在ExtraJson里以键值对的形式返回。
     */
    public JSONObject ExtraJson = new JSONObject();

    /**
     * 将AccountInfo对象转为JSONObject对象
     *
     * @return 表示AccountInfo对象的JSONObject对象
     */
    public JSONObject ToJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Android's JSONObject drops a key whose value is null, so an unset Username,
            // Password, UID or CharacterID is simply absent from the output.
            jsonObj.put("Username", this.Username);
            jsonObj.put("Password", this.Password);
            jsonObj.put("UID", this.UID);
            jsonObj.put("LoggedIn", this.LoggedIn);
            jsonObj.put("CharacterID", this.CharacterID);
            jsonObj.put("Binded", this.Binded);
            jsonObj.put("ServerID", this.ServerID);


            // Extra keys are copied after the fixed fields, so an ExtraJson key such as "UID"
            // overwrites the fixed value.
            Iterator<String> keyIter = this.ExtraJson.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                jsonObj.put(key, this.ExtraJson.get(key));
            }
        } catch (JSONException e) {
            // On a JSONException the object built so far is still returned.
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * 该方法返回对象的JSON字符串表现形式。
     */
    @Override
    public String toString() {
        return this.ToJsonObject().toString();
    }
}
