/*
 * Single-method callback that receives the result of a main upgrade check.
 */
package com.garreren.gsdk.core.mainUpgrade;

/**
 * 主版本升级结果的回调
 */
public interface IMainUpgradeHandler {
	void Callback(MainUpgradeResultInfo mainUpgradeResultInfo);
}
