/*
 * Single-method callback that receives the LoginResultInfo class from the PlatformLib package.
 */
package com.garreren.gsdk.core.account.login;

import com.garreren.gsdk.PlatformLib.account.login.LoginResultInfo;

/**
 * 登录结果的回调
 */
public interface ILoginHandler {
	void Callback(LoginResultInfo loginResultInfo);
}
