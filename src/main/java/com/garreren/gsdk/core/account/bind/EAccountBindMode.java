/*
 * Declares a single binding mode, Login; no other modes exist.
 */
package com.garreren.gsdk.core.account.bind;

/**
 * 帐号绑定方式：Login为通过登录界面绑定
 */
public enum EAccountBindMode {
	Login
}
