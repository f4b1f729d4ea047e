/*
 * Single-method callback that receives the RestorePassResultInfo defined in the PlatformLib
 * restorePass package.
 */
package com.garreren.gsdk.core.account.restorePass;

import com.garreren.gsdk.PlatformLib.account.restorePass.RestorePassResultInfo;

/**
 * 找回密码结果的回调
 */
public interface IRestorePassHandler {
	void Callback(RestorePassResultInfo restorePassResultInfo);
}
