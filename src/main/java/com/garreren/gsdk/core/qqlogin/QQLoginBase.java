/*
 * Declares three operations that a subclass must supply: Initialize with the activity and
 * platform, ChangeQQLoginAccountUUID, and LoginWebToQQ, which reports through a QQLoginCallBack.
 */
package com.garreren.gsdk.core.qqlogin;

import android.app.Activity;

import com.garreren.gsdk.core.PlatformBase;

/**
 * QQ登录的提供者，由支持QQ登录的平台赋给PlatformBase.QQLogin
 */
public abstract class QQLoginBase {
	public abstract void Initialize(Activity activity, PlatformBase platform);

	public abstract void ChangeQQLoginAccountUUID();

	public abstract void LoginWebToQQ(QQLoginInfo loginInfo, QQLoginCallBack callback);
}
