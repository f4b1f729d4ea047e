/*
 * Plain parameter holder; isPhone is false unless the caller sets it.
 */
package com.garreren.gsdk.core.account.yougulogin;

/**
 * 登录方式选择界面的参数：isPhone为true时可用微信app登录
 */
public class TelnoRelLoginInfo {
	public boolean isPhone = false;
}
