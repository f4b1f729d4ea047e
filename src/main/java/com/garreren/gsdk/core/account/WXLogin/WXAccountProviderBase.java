/*
 * Base for WX login providers. It adds an Initialize that receives the activity and the core
 * platform.
 */
package com.garreren.gsdk.core.account.WXLogin;

import android.app.Activity;

import com.garreren.gsdk.core.PlatformBase;

/**
 * 微信登录提供者的基类，由PlatformBase.Initialize初始化
 */
public abstract class WXAccountProviderBase implements IWXAccountProvider {
	public abstract void Initialize(Activity activity, PlatformBase platform);
}
