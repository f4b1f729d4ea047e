/*
 * Single-method callback; its method is spelled CallBack, unlike the other handlers' Callback.
 */
package com.garreren.gsdk.core.account.yougulogin;

/**
 * 登录方式选择界面结果的回调
 */
public interface ITelnorelLoginCallBack {
	void CallBack(TelnorelLoginResultInfo youguloginresultinfo);
}
