/*
 * Single-method callback receiving a ChangePassResultInfo, which declares no fields.
 */
package com.garreren.gsdk.core.account.changePass;

/**
 * 修改密码结果的回调
 */
public interface IChangePassHandler {
	void Callback(ChangePassResultInfo changePassResultInfo);
}
