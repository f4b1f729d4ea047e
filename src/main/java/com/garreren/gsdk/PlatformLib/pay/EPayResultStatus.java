/*
 * Pay outcomes with fixed integer codes from getValue: Succeed 0, Cancelled 1, Failed 2.
 */
package com.garreren.gsdk.PlatformLib.pay;

/**
 * 支付结果状态
 */
public enum EPayResultStatus {
	Succeed(0), Cancelled(1), Failed(2);

	private final int value;

	EPayResultStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
