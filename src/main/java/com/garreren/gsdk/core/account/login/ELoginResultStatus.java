/*
 * Login outcomes with codes 0 to 2; getValue returns the number used in JSON.
 */
package com.garreren.gsdk.core.account.login;

/**
 * 登录结果状态
 */
public enum ELoginResultStatus {
	Succeed(0),
	Cancelled(1),
	Failed(2);

	private final int value;

	ELoginResultStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
