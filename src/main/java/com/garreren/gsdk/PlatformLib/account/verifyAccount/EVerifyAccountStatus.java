/*
 * Outcome of a login check: Succeed, PHPError or JSONError.
 */
package com.garreren.gsdk.PlatformLib.account.verifyAccount;

/**
 * 登录验证的结果状态
 */
public enum EVerifyAccountStatus {
	Succeed, PHPError, JSONError
}
