/*
 * Single-method callback that receives the BindResultInfo when a bind attempt ends.
 */
package com.garreren.gsdk.core.account.bind;

/**
 * 绑定结果的回调
 */
public interface IBindHandler {
	void Callback(BindResultInfo bindResultInfo);
}
