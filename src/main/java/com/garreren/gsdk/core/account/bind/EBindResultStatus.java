/*
 * Bind outcomes with fixed codes 0 to 3; getValue returns the code written into JSON.
 */
package com.garreren.gsdk.core.account.bind;

/**
 * 绑定结果状态
 */
public enum EBindResultStatus {
	Succeed(0),
	AlreadyBinded(1),
	Cancelled(2),
	Failed(3);

	private final int value;

	EBindResultStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
