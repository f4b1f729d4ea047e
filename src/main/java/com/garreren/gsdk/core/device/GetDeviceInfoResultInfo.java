/*
 * Builds the JSON for a device-info result from DeviceInfo's JSON, or from an empty object when
 * DeviceInfo is null, and adds Status as an integer code. Status must be set before toString is
 * called, or getValue throws NullPointerException.
 */
package com.garreren.gsdk.core.device;

import com.garreren.gsdk.PlatformLib.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息的结果，设备字段与Status一并交给Lua
 */
public class GetDeviceInfoResultInfo {
	public EGetDeviceInfoStatus Status;
	public DeviceInfo DeviceInfo;

	@Override
	public String toString() {
		JSONObject jsonObj = DeviceInfo != null ? DeviceInfo.ToJsonObject() : new JSONObject();
		try {
			jsonObj.put("Status", Status.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
