package com.garreren.gsdk.core;

import android.app.Activity;

import com.garreren.gsdk.PlatformLib.pay.PayInfo;
import com.garreren.gsdk.core.pay.IPayHandler;

/**
 * 支付前的二次确认界面
 */
public class BaseBeforPayActivity extends Activity {
	public static void ShowInfoBeforPay(Activity activity, PayInfo payInfo, IPayHandler handler, IPayHandler onConfirm) {
	}
}
