/*
 * Receives the account deletion result when the flow closes.
 */
package com.garreren.gsdk.core.account.accountlaw;

/**
 * 帐号注销结果的回调
 */
public interface IAccountlawCallBack {
	void CallBack(AccountlawResultInfo accountlawresultinfo);
}
