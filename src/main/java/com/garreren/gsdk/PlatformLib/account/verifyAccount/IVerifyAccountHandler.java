/*
 * Receives the result of a login check once it ends.
 */
package com.garreren.gsdk.PlatformLib.account.verifyAccount;

/**
 * 登录验证的回调
 */
public interface IVerifyAccountHandler {
	void Callback(VerifyAccountInfo verifyAccountInfo);
}
