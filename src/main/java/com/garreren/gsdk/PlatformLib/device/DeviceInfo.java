/*
 * Carries the current device's identifier plus free-form extra fields. ToJsonObject flattens them
 * into one JSON object, with extra keys written after DeviceID.
 */
package com.garreren.gsdk.PlatformLib.device;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示设备的信息。<p>
 * 由渠道SDK层传出，代表用户当前使用设备的信息。
 */
public class DeviceInfo {
	
	
	/// *** Fields ***
	/**
	 * 设备ID
	 */
	public String DeviceID;
	
	/**
	 * 包含JSON格式的额外字段。<p>
	 * 例如，某个渠道，需要额外返回"姓名"，该字段则可以放到这里以键值对的形式返回。
	 */
	public JSONObject ExtraJson;
	
	
	/**
	 * 默认构造函数，初始化ExtraJson
	 */
	public DeviceInfo(){
		super(); 
		// ToJsonObject iterates ExtraJson without a null check, so this field must stay non-null.
		this.ExtraJson = new JSONObject();
	}
	
	
	/**
	 * 将DeviceInfo对象转为JSONObject对象
	 * @return	表示DeviceInfo对象的JSONObject对象
	 */
    public JSONObject ToJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("DeviceID", this.DeviceID);
            
            Iterator<String> keyIter = this.ExtraJson.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                // Because this runs after DeviceID is put, an extra "DeviceID" key replaces the
                // real ID.
                jsonObj.put(key, this.ExtraJson.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }
}
