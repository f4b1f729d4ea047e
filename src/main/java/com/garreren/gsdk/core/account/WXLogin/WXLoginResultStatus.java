/*
 * WX login outcomes with fixed codes 0 to 5, read through getValue.
 */
package com.garreren.gsdk.core.account.WXLogin;

/**
 * 微信登录结果状态
 */
public enum WXLoginResultStatus {
	Succeed(0),
	Cancelled(1),
	Failed(2),
	OverTime(3),
	GetUlrFail(4),
	GetPictureFail(5);

	private final int value;

	WXLoginResultStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
