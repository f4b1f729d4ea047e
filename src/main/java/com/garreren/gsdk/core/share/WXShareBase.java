/*
 * Declares two operations that a subclass must supply: Initialize with the activity and platform,
 * and shareWebToWX, which returns no result.
 */
package com.garreren.gsdk.core.share;

import android.app.Activity;

import com.garreren.gsdk.core.PlatformBase;

/**
 * 微信分享的提供者，由支持分享的平台赋给PlatformBase.WXShare
 */
public abstract class WXShareBase {
	public abstract void Initialize(Activity activity, PlatformBase platform);

	public abstract void shareWebToWX(WXShareInfo shareinfo);
}
