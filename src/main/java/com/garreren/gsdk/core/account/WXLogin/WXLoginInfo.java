/*
 * A new WXLoginInfo has isPhone false, which selects the non-app login.
 */
package com.garreren.gsdk.core.account.WXLogin;

/**
 * 微信登录的参数：isPhone为true时拉起微信app，否则扫码登录
 */
public class WXLoginInfo {
	public boolean isPhone = false;
}
