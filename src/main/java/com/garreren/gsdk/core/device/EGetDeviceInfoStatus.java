/*
 * Device-info outcomes with codes 0 and 1, written into JSON through getValue.
 */
package com.garreren.gsdk.core.device;

/**
 * 获取设备信息的结果状态
 */
public enum EGetDeviceInfoStatus {
	Succeed(0),
	ProviderNotAvailable(1);

	private final int value;

	EGetDeviceInfoStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
