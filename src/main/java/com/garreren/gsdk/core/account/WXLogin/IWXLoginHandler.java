/*
 * Receives a WX login result once the login ends.
 */
package com.garreren.gsdk.core.account.WXLogin;

/**
 * 微信登录结果的回调
 */
public interface IWXLoginHandler {
	void CallBack(WXLoginResultInfo wxloginresultinfo);
}
