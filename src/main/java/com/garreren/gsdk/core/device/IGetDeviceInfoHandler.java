/*
 * Single-method callback that receives the result of StartGetDeviceInfo.
 */
package com.garreren.gsdk.core.device;

/**
 * 获取设备信息的回调
 */
public interface IGetDeviceInfoHandler {
	void Callback(GetDeviceInfoResultInfo getDeviceInfoResultInfo);
}
