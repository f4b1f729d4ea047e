/*
 * Single-method callback that receives the RegistResultInfo class from the PlatformLib package.
 */
package com.garreren.gsdk.core.account.regist;

import com.garreren.gsdk.PlatformLib.account.regist.RegistResultInfo;

/**
 * 注册结果的回调
 */
public interface IRegistHandler {
	void Callback(RegistResultInfo registResultInfo);
}
