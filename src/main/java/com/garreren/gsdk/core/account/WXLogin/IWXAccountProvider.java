/*
 * WX login operations: start a login with its handler, change the account UUID, and auto-login.
 */
package com.garreren.gsdk.core.account.WXLogin;

/**
 * 微信登录的提供者
 */
public interface IWXAccountProvider {
	void startWXLoginAccount(WXLoginInfo loginInfo, IWXLoginHandler handler);

	void ChangeWXLoginAccountUUID();

	void AutoLogin();
}
