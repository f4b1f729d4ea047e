/*
 * Compares the version code sent by Lua with the installed package's version code. If it is not
 * newer, the handler gets NoUpgrade right away. Otherwise DownloadTask fetches DownloadUrl into
 * main_upgrade.apk, and the file that getFileStreamPath resolves for that name is opened with the
 * system package-install intent. Along each path the handler is called once: Succeed after the
 * installer starts, or DownloadFailed with the error text. Initialize must run first, and the
 * platform must be a PlatformBase or the casts throw ClassCastException.
 */
package com.garreren.gsdk.core.mainUpgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.garreren.gsdk.PlatformLib.IPlatform;
import com.garreren.gsdk.PlatformLib.mainUpgrade.DownloadTask;
import com.garreren.gsdk.core.PlatformBase;

import java.io.File;

/**
 * 主版本升级：版本号比安装包新时下载新安装包并交给系统安装
 */
public class MainUpgradeBase {
	public static String TAG = MainUpgradeBase.class.getSimpleName();
	static final String APK_NAME = "main_upgrade.apk";
	private IPlatform platform;

	public void Initialize(IPlatform platform) {
		this.platform = platform;
	}

	public void StartMainUpgradeCheck(MainUpgradeInfo info, final IMainUpgradeHandler handler) {
		final Activity activity = ((PlatformBase) platform).MainActivity;
		final MainUpgradeResultInfo result = new MainUpgradeResultInfo();
		// Equal counts as no upgrade, e.g. installed 12 with info 12 returns NoUpgrade, while info
		// 13 starts the download.
		if (info.VersionCode <= ((PlatformBase) platform).Package_VersionCode) {
			Log.i(TAG, "没有新版本: " + info.VersionCode);
			result.Status = MainUpgradeResultInfo.EMainUpgradeStatus.NoUpgrade;
			handler.Callback(result);
			return;
		}
		new DownloadTask(activity) {
			@Override
			protected void onPostExecute(String error) {
				// DownloadTask passes a non-null error string on failure and null on success.
				if (error != null) {
					Log.e(TAG, "下载新版本失败: " + error);
					result.Status = MainUpgradeResultInfo.EMainUpgradeStatus.DownloadFailed;
					result.ErrorMsg = error;
				} else {
					File apk = activity.getFileStreamPath(APK_NAME);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					result.Status = MainUpgradeResultInfo.EMainUpgradeStatus.Succeed;
				}
				// Both branches reach this call, so the handler hears back whether or not the
				// download succeeded.
				handler.Callback(result);
			}
		}.execute(info.DownloadUrl, APK_NAME);
	}
}
