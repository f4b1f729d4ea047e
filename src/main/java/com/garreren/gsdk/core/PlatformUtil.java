/*
 * Opens the TipDialog screen from the given activity, passing the text as the "tipstr" extra.
 */
package com.garreren.gsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.garreren.gsdk.core.account.activity.TipDialog;

/**
 * 平台界面工具
 */
public class PlatformUtil {
	/**
	 * 打开提示框显示text
	 */
	public static void TipDialog(Activity activity, String text) {
		Intent intent = new Intent(activity, TipDialog.class);
		intent.putExtra("tipstr", text);
		activity.startActivity(intent);
	}
}
