/*
 * Device info is available either directly from GetDeviceInfo or through the handler passed to
 * StartGetDeviceInfo.
 */
package com.garreren.gsdk.core.device;

/**
 * 提供设备信息
 */
public interface IDeviceProvider {
	void Initialize();
	boolean APIAvailableGetDeviceInfo();
	GetDeviceInfoResultInfo GetDeviceInfo();
	void StartGetDeviceInfo(IGetDeviceInfoHandler handler);
}
