/*
 * Base for platform integrations. It reads the game's configuration from the app manifest
 * meta-data, works out the offset between the local clock and the server clock, and fetches
 * feature switches over HTTP. It then routes login, pay, share, device and real-name ID-card
 * requests to provider objects that subclasses assign. Initialize must run first: it stores the
 * activity and view, fills the GSDK_* fields, and initializes only the providers that are non-null
 * at that moment. Requests are signed with CryptoUtil.MD5 tokens built from fields such as login
 * type, uid and game ID, plus getSvrTimeInSecond. Shared fields (CurLoginType, loginUID, age,
 * stored callbacks, and static platformBase references on the login and ID-card activities) tie
 * this object to the screens that call back into it.
 */
package com.garreren.gsdk.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garreren.gsdk.PlatformLib.account.AccountInfo;
import com.garreren.gsdk.PlatformLib.IPlatform;
import com.garreren.gsdk.core.account.IAccountProvider;
import com.garreren.gsdk.core.account.SetIDCardActivity;
import com.garreren.gsdk.core.account.WXLogin.IWXLoginHandler;
import com.garreren.gsdk.core.account.WXLogin.WXAccountProviderBase;
import com.garreren.gsdk.core.account.WXLogin.WXLoginInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultStatus;
import com.garreren.gsdk.core.account.accountlaw.AccountlawResultInfo;
import com.garreren.gsdk.core.account.accountlaw.EAccountResultStatus;
import com.garreren.gsdk.core.account.accountlaw.IAccountlawCallBack;
import com.garreren.gsdk.core.account.activity.AccountlawActivity;
import com.garreren.gsdk.core.account.activity.AccountlawidcardActivity;
import com.garreren.gsdk.core.account.activity.AccountlawtipActivity;
import com.garreren.gsdk.core.account.activity.TelnorelLoginActivity;
import com.garreren.gsdk.core.account.bind.IBindHandler;
import com.garreren.gsdk.core.account.changePass.IChangePassHandler;
import com.garreren.gsdk.core.account.login.ELoginResultStatus;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.PlatformLib.account.login.LoginResultInfo;
import com.garreren.gsdk.core.account.regist.IRegistHandler;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;
import com.garreren.gsdk.core.account.yougulogin.ITelnorelLoginCallBack;
import com.garreren.gsdk.core.account.yougulogin.LoginTypeFactory;
import com.garreren.gsdk.core.account.yougulogin.TelnoRelLoginInfo;
import com.garreren.gsdk.core.account.yougulogin.TelnorelLoginResultInfo;
import com.garreren.gsdk.core.device.EGetDeviceInfoStatus;
import com.garreren.gsdk.core.device.GetDeviceInfoResultInfo;
import com.garreren.gsdk.core.device.IDeviceProvider;
import com.garreren.gsdk.core.device.IGetDeviceInfoHandler;
import com.garreren.gsdk.core.mainUpgrade.MainUpgradeBase;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.PlatformLib.pay.IPayProvider;
import com.garreren.gsdk.core.pay.IUpdateAge;
import com.garreren.gsdk.PlatformLib.pay.PayInfo;
import com.garreren.gsdk.PlatformLib.pay.PayResultInfo;
import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;
import com.garreren.gsdk.core.pay.checkOrder.IReturnCheckOrder;
import com.garreren.gsdk.core.qqlogin.QQLoginBase;
import com.garreren.gsdk.core.qqlogin.QQLoginCallBack;
import com.garreren.gsdk.core.qqlogin.QQLoginInfo;
import com.garreren.gsdk.core.share.WXShareBase;
import com.garreren.gsdk.core.share.WXShareInfo;
import com.telnorel.base.activity.AgreementActivity;
import com.telnorel.base.activity.PrivateLawActivity;
import com.telnorel.base.util.CryptoUtil;
import com.telnorel.base.util.EHttpResponseStatus;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpRequestTaskPost;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.JudgeInternal;
import com.telnorel.base.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every flow below reads the manifest-derived fields and MainActivity, so none of them behaves as
 * intended before Initialize has run.
 */
public abstract class PlatformBase implements IPlatform {

	public static String TAG = PlatformBase.class.getSimpleName();

	/**
	 * Each GSDK_* string starts as a *_not_set placeholder and keeps it when the manifest lacks
	 * the key; SetGSDKAppInfo can later overwrite any of them with a non-empty value.
	 */
	public String GSDK_PlatformID = "platform_id_not_set";
	public String GSDK_PlatformName = "platform_name_not_set";
	/**
	 * Unlike the other identifiers this one is static, so all PlatformBase instances share it and
	 * the last Initialize or SetGSDKAppInfo call decides its value.
	 */
	public static String GSDK_Channel_ID = "channel_id_not_set";
	public String GSDK_ChannelName = "channel_name_not_set";
	/**
	 * Initialize replaces this with the service create endpoint unless both HYSG and
	 * HYSGUSEGSDKPAY keys are present; in that case the placeholder remains.
	 */
	public String GSDK_CreateOrderURL = "gsdk_create_order_url_not_set";
	/**
	 * Has no default; both branches of the pay URL choice in Initialize set it, so it stays null
	 * only before Initialize or when the package lookup throws.
	 */
	public String GSDK_PayCallbackURL;
	public String GSDK_ChannelRecord = "channel_record_not_set";

	public String GSDK_PackageName = "package_name_not_set";
	public String GSDK_GameName = "game_name_not_set";
	public String GSDK_GameID = "game_id_not_set";
	public String GSDK_AuthKey = "auth_key_not_set";
	public String GSDK_PayKey = "pay_key_not_set";

	public String GSDK_Channel_Str;

	/**
	 * Both sync timestamps are in seconds and are written only by the time-sync callbacks in
	 * Initialize.
	 */
	private static long serverTimeWhenSync = 0;
	private static long localTimeWhenSync = 0;
	/**
	 * Server clock minus local clock, in seconds. getSvrTimeInSecond and GetServerTimeStamp add it
	 * to the local time. It is 0 until a sync succeeds and is reset to 0 whenever a sync gets no
	 * usable answer.
	 */
	public static long deltaTimeC2S = 0;

	/**
	 * Base address for every account endpoint used here; each request appends an endpoint name and
	 * either a query string or a posted parameter map.
	 */
	public static String GSDKUrl = "http://service.sdkhost.example/account/";

	/**
	 * Set only by the GetSMSOpen response; every failure path there sets it to false.
	 */
	public boolean IsALiYunSms = false;
	public boolean HuanLvPay = false;
	/**
	 * Initialize reads this field before parsing the manifest, then reloads it from the manifest.
	 * A true manifest value forces IsInternal to false afterwards, so the flag can only switch the
	 * internal features off.
	 */
	public boolean SetIntranetChannel = false;
	public boolean UseAgeCheck = false;
	/**
	 * Decides whether Initialize performs the time sync and fetches the auto-login and before-pay
	 * switches; IsInternalNetworkPlatform exposes it.
	 */
	private boolean IsInternal;
	private boolean isHYSG;
	private boolean HYSGUSEGSDKPAY;
	private boolean ALIHYSG;
	private boolean isHYSGLoad;
	/**
	 * Kept as a string because the manifest value goes through String.valueOf. Only the exact text
	 * "true" turns two-step pay confirmation on.
	 */
	private String PayTwoConfirmation = "false";
	private boolean OpenCheckOrder = false;
	/**
	 * Starts false and is changed by the GetAccountlawOpen response; StartAccountlawWithGUI reads
	 * it to choose between opening the screen and failing at once.
	 */
	private boolean IsAccountlawOpen = false;
	/**
	 * Depends only on whether the OnlyPlatformLogin key exists in the meta-data; the key's value
	 * is never read.
	 */
	private boolean onlyPlatformLogin;

	public String YiJieUserId = "";

	/**
	 * -1 means unknown. The ID-card calls store the server's age here, or 100 when the server
	 * answers status 1; UpdateAge passes it to the game.
	 */
	public int age = -1;//年龄

	public Bundle AppInfoBundle;
	public String Package_VersionName;
	public int Package_VersionCode;


	public View MainView;

	/**
	 * MainActivity is the game activity given to Initialize. LoginMainActivity is the context used
	 * for toasts, and the WX login, login and pay entry points reset it to MainActivity.
	 */
	public Activity MainActivity;
	public Activity LoginMainActivity;
	/**
	 * Goes into every ID-card request and token. StartLoginWithGUI and the non-platform path of
	 * StartChangeTelnorelLoginWithGUI reset it to 0, and CheckIDCard treats the value 2 specially
	 * in its -200 case.
	 */
	public int CurLoginType =0;
	/**
	 * Empty until assigned from outside this class; it is sent as uid with every ID-card request
	 * and mixed into their tokens.
	 */
	public String loginUID="";
	public String IDcard;
	public String IDCardName;
	public int ModifyCount = 0;
	/**
	 * Written by the GetSwitchBeforePay response when status is 1 or another number; a failed
	 * request leaves it unchanged.
	 */
	public boolean beforepayCheck = false ;
	/**
	 * Set only by CheckIDCard, from the limit field in a status 2 or -200 answer; otherwise it
	 * keeps its previous value.
	 */
	public boolean openGameLimit = false ;//实名认证 游戏时间段限制
	/**
	 * None of the provider fields is created here. A subclass must assign them before Initialize
	 * for their own Initialize calls to run, and each entry point below checks its provider for
	 * null.
	 */
	public WXAccountProviderBase WXAccountProvider;
	public WXShareBase WXShare;
	public QQLoginBase QQLogin;
	public IAccountProvider AccountProvider;
	public IDeviceProvider DeviceProvider;
	public IAccountlawCallBack accountlawcallback;
	public LoginTypeFactory logintypefactory;
	public ITelnorelLoginCallBack yougulogincallback;
	public TelnoRelLoginInfo yougulogininfo;
	public String WX_APP_ID = "";
	public String URl = "";
	public String TITLE = "";
	public String DESCRIPTION = "我的邀请码: ";
	public String GSDK_WXLOGIN_SIGN= "";

	/**
	 * Defaults to true and stays true when IsInternal is false, because GetAutoLoginOpen is never
	 * called in that case.
	 */
	public boolean AutoLogin = true;
	public boolean isPhone = false;
	public MainUpgradeBase MainUpgradeBase;

	public IUpdateAge UpdateAgeCallBack;

	/**
	 * Only the upgrade helper is built eagerly; Initialize later hands it this instance.
	 */
	public PlatformBase() {
		MainUpgradeBase = new MainUpgradeBase();
	}

	@Override
	public void Initialize(Activity mainActivity, View mainView) {
		MainActivity = mainActivity;
		LoginMainActivity = mainActivity;
		MainView = mainView;
		// Uses the field's value from before the manifest is read; the manifest SetIntranetChannel
		// is applied further down and can only turn IsInternal off.
		IsInternal = !SetIntranetChannel;
		Log.i(TAG, "Init: IsInternal:" + IsInternal);
		GSDK_PackageName = MainActivity.getApplicationContext().getPackageName();
		try {
			// The GET_META_DATA flag is needed for metaData to be filled. A NameNotFoundException
			// skips the whole manifest block and leaves the placeholders in place.
			ApplicationInfo appInfo = mainActivity.getPackageManager().getApplicationInfo(
					mainActivity.getPackageName(), PackageManager.GET_META_DATA);
			AppInfoBundle = appInfo.metaData;

			PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
			Package_VersionName = packageInfo.versionName;
			Package_VersionCode = packageInfo.versionCode;
			Log.i(getClass().getSimpleName(), "PackageVersionName:"+Package_VersionName + "\t PackageVersionCode" + Package_VersionCode);

			if (AppInfoBundle.containsKey("GSDK_GameName")) {
				GSDK_GameName = AppInfoBundle.getString("GSDK_GameName");
			} else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_GameName!");
			}


			// IDs and keys go through String.valueOf because a numeric meta-data value is stored
			// as an Integer, and getString would not return it as text.
			if (AppInfoBundle.containsKey("GSDK_GameID")) {
				GSDK_GameID = String.valueOf(AppInfoBundle.get("GSDK_GameID"));
			} else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_GameID!");
			}

			if (AppInfoBundle.containsKey("GSDK_PlatformID")) {
				GSDK_PlatformID = String.valueOf(AppInfoBundle.get("GSDK_PlatformID"));
			} else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_PlatformID!");
			}

			if (AppInfoBundle.containsKey("GSDK_PlatformName")) {
				GSDK_PlatformName = AppInfoBundle.getString("GSDK_PlatformName");
			} else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_PlatformName!");
			}

			if (AppInfoBundle.containsKey("GSDK_ChannelName")) {
				GSDK_ChannelName = AppInfoBundle.getString("GSDK_ChannelName");
			} else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_ChannelName!");
			}
			if (AppInfoBundle.containsKey("GSDK_ChannelRecord")) {
				GSDK_ChannelRecord = AppInfoBundle.getString("GSDK_ChannelRecord");
			} else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_ChannelName!");
			}

			if (AppInfoBundle.containsKey("GSDK_AuthKey")) {
				GSDK_AuthKey = String.valueOf(AppInfoBundle.get("GSDK_AuthKey"));
			} else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_AuthKey!");
			}

			if (AppInfoBundle.containsKey("GSDK_PayKey")) {
				GSDK_PayKey = String.valueOf(AppInfoBundle.get("GSDK_PayKey"));
			} else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_PayKey!");
			}

			if (AppInfoBundle.containsKey("GSDK_Channel_ID")) {
				GSDK_Channel_ID = String.valueOf(AppInfoBundle.get("GSDK_Channel_ID"));
			} else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_Channel_ID!");
			}

			Log.i(getClass().getSimpleName(), "GSDK_GameName:" + GSDK_GameName +"\t GSDK_GameID:"+GSDK_GameID);
			Log.i(getClass().getSimpleName(), "GSDK_PlatformName:" + GSDK_PlatformName +"\t GSDK_PlatformID:"+GSDK_PlatformID);
			Log.i(getClass().getSimpleName(), "GSDK_ChannelName:" + GSDK_ChannelName +"\t GSDK_Channel_ID:"+GSDK_Channel_ID);

			// These four flags test only for the key, so any value, even false, turns them on.
			isHYSG = AppInfoBundle.containsKey("HYSG");
			onlyPlatformLogin = AppInfoBundle.containsKey("OnlyPlatformLogin");
			Log.i(getClass().getSimpleName(),"isHYSG---- : " + isHYSG );

			HYSGUSEGSDKPAY = AppInfoBundle.containsKey("HYSGUSEGSDKPAY");
			ALIHYSG = AppInfoBundle.containsKey("ALIHYSG");

			Log.i(getClass().getSimpleName(),"HYSGUSEGSDKPAY---- : " + HYSGUSEGSDKPAY + ";ALIHYSG" + ALIHYSG );

			// Example: with HYSG and HYSGUSEGSDKPAY present and GSDK_PlatformName "MyPlat", the
			// callback path ends in "/myplat" and the create-order URL keeps its placeholder.
			// Otherwise both URLs point at the service, and the callback ends in
			// "/<GameID>/<PlatformID>", such as "/12/3".
			if (isHYSG && HYSGUSEGSDKPAY) {
				String platformNameL = GSDK_PlatformName.toLowerCase();
				GSDK_PayCallbackURL = "http://paygate.gamehost.example/pay/callback/" + platformNameL;
			} else {
				GSDK_CreateOrderURL = "http://service.sdkhost.example/pay/create";
				GSDK_PayCallbackURL = "http://service.sdkhost.example/pay/callback/" + GSDK_GameID + "/" + GSDK_PlatformID;
			}

			if(AppInfoBundle.containsKey("Pay_Two_Confirmation")){
				PayTwoConfirmation = String.valueOf(AppInfoBundle.get("Pay_Two_Confirmation"));
			}

			Log.i(getClass().getSimpleName(), "Pay_Two_Confirmation :" + PayTwoConfirmation);


			if(AppInfoBundle.containsKey("SetIntranetChannel")){
				SetIntranetChannel = AppInfoBundle.getBoolean("SetIntranetChannel", false);
			}else {
				SetIntranetChannel = false;
			}

			if(AppInfoBundle.containsKey("HuanLvPay")){
				HuanLvPay = AppInfoBundle.getBoolean("HuanLvPay", false);
			}

			if(AppInfoBundle.containsKey("OpenCheckOrder")){
				OpenCheckOrder = AppInfoBundle.getBoolean("OpenCheckOrder", false);
			}

			// UseAgeCheck, together with the HYSG key, decides whether CheckIDCard asks the server
			// or approves immediately.
			if(AppInfoBundle.containsKey("UseAgeCheck")){
				UseAgeCheck = AppInfoBundle.getBoolean("UseAgeCheck", false);
			}else {
				Log.w(TAG, "AndroidManifest中未找到配置:UseAgeCheck!");
				UseAgeCheck = false;
			}

			if (AppInfoBundle.containsKey("GSDK_WX_APP_ID")){
				WX_APP_ID = AppInfoBundle.getString("GSDK_WX_APP_ID");
			}else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_WX_APP_ID!");
			}

			if(AppInfoBundle.containsKey("GSDK_WXSHARE_URl")){
				URl = AppInfoBundle.getString("GSDK_WXSHARE_URl");
			}else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_WXSHARE_URl!");
			}

			if(AppInfoBundle.containsKey("GSDK_WXSHARE_TITLE")){
				TITLE = AppInfoBundle.getString("GSDK_WXSHARE_TITLE");
			}else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_WXSHARE_TITLE!");
			}

			if(AppInfoBundle.containsKey("GSDK_WXLOGIN_SIGN")){
				GSDK_WXLOGIN_SIGN = AppInfoBundle.getString("GSDK_WXLOGIN_SIGN");
			}else {
				Log.e(TAG, "AndroidManifest中未找到配置:GSDK_WXLOGIN_SIGN!");
			}


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// This runs after the manifest is parsed. A platform named liantongINTV, or a manifest
		// SetIntranetChannel of true, turns off both IsInternal and the shared
		// JudgeInternal.isNetWork flag before any request below is chosen.
		if(GSDK_PlatformName.equals("liantongINTV")){
			IsInternal = false;
			JudgeInternal.isNetWork = false;
		}else if(SetIntranetChannel){
			IsInternal = false;
			JudgeInternal.isNetWork = false;
		}



		// isHYSGLoad chooses which time host is used and whether the auto-login and before-pay
		// switches are fetched at all.
		isHYSGLoad = AppInfoBundle.containsKey("HYSGLoad");
		Log.i(getClass().getSimpleName(), "IsInternal : " + IsInternal);
		Log.i(getClass().getSimpleName(), "isHYSGLoad : " + isHYSGLoad);
		Log.i(getClass().getSimpleName(), "UseAgeCheck : " + UseAgeCheck);

		// In this branch a non-cancelable progress dialog blocks the game until the time-sync
		// callback dismisses it; the auto-login and before-pay switches are not requested.
		if(IsInternal && isHYSGLoad){
			final ProgressDialog dialog = ProgressDialog.show(MainActivity, "初始化", "连接中...", true);
			Log.i(TAG, "***是花样三国-Initialize:接口-gsdk-Start Time："+System.currentTimeMillis());
			Log.i(getClass().getSimpleName(), "GSDK 开始获取服务器时间戳");
			HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler(){
				@Override
				public void Callback(HttpResponseInfo httpResponseInfo) {
					// A response counts only if it succeeded and has content; otherwise the clock
					// falls back to local time with a zero offset.
					if (httpResponseInfo.Status == EHttpResponseStatus.Succeed && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
						//记录一下服务器返回时接口本地时间
						localTimeWhenSync = System.currentTimeMillis() / 1000;


						// Example: content "1100" with a local time of 1000 gives deltaTimeC2S =
						// 100. If the content is not a number, serverTimeWhenSync is set to the
						// local time, so the subtraction below still yields 0.
						try {
							serverTimeWhenSync = Long.valueOf(httpResponseInfo.Content);

						} catch (NumberFormatException e) {
							e.printStackTrace ();
							Log.e(TAG, "server time api return not number, use local time instead!");
							serverTimeWhenSync = localTimeWhenSync;
							deltaTimeC2S = 0;
						}

						deltaTimeC2S = serverTimeWhenSync - localTimeWhenSync;
						Log.i("INFO","服务器时间:"   + httpResponseInfo.Content);
					} else {
						Log.e(getClass().getSimpleName(), "获取服务器时间为空,通常是域名无法解析造成!采用本地时间");
						localTimeWhenSync = System.currentTimeMillis()/1000;
						serverTimeWhenSync = localTimeWhenSync;
						deltaTimeC2S = 0;
					}
					Log.i(TAG, "***-Initialize:接口-gsdk-End Time："+System.currentTimeMillis());
					if(dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}

			});
			task.execute("http://timesync.gamehost.example/api/gettimestamp");
		}else {


			// GetAutoLoginOpen signs its token with getSvrTimeInSecond, which uses whatever
			// deltaTimeC2S holds at the moment of the call.
			if (IsInternal){
				GetAutoLoginOpen();
			}


			// Same sync as above but against the service host and without a dialog; the before-pay
			// switch is requested right after the sync request is started.
			if (IsInternal && !isHYSGLoad) {
				Log.i(TAG, "***不是花样三国-Initialize:接口-gsdk-Start Time：" + System.currentTimeMillis());
				Log.i(getClass().getSimpleName(), "GSDK 开始获取服务器时间戳");
				HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler(){
					@Override
					public void Callback(HttpResponseInfo httpResponseInfo) {
						if (httpResponseInfo.Status == EHttpResponseStatus.Succeed && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
							//记录一下服务器返回时接口本地时间
							localTimeWhenSync = System.currentTimeMillis() / 1000;


							try {
								serverTimeWhenSync = Long.valueOf(httpResponseInfo.Content);

							} catch (NumberFormatException e) {
								e.printStackTrace ();
								Log.e(TAG, "server time api return not number, use local time instead!");
								serverTimeWhenSync = localTimeWhenSync;
								deltaTimeC2S = 0;
							}
							deltaTimeC2S = serverTimeWhenSync - localTimeWhenSync;
							Log.i("INFO", "服务器时间:" + httpResponseInfo.Content);
						} else {
							Log.e(getClass().getSimpleName(), "获取服务器时间为空,通常是域名无法解析造成!采用本地时间");
							localTimeWhenSync = System.currentTimeMillis() / 1000;
							serverTimeWhenSync = localTimeWhenSync;
							deltaTimeC2S = 0;
						}

						Log.i(TAG, "***-Initialize:接口-gsdk-End Time：" + System.currentTimeMillis());
					}

				});
				task.execute("http://service.sdkhost.example/api/gettimestamp");
				GetSwitchBeforePay(); //获取游戏支付前验证开关
			}
		}

		// Each optional provider is initialized only if a subclass has already assigned it;
		// MainUpgradeBase is always initialized.
		if (DeviceProvider != null) {
			Log.i(getClass().getSimpleName(), "GSDK 开始初始化-DeviceProvider");
			DeviceProvider.Initialize();
			Log.i(getClass().getSimpleName(), "GSDK 初始化完成-DeviceProvider");
		}
		MainUpgradeBase.Initialize(this);

		if (WXAccountProvider != null) {
			WXAccountProvider.Initialize(MainActivity, this);
		}

		if(WXShare != null){
			WXShare.Initialize(MainActivity , this);
		}

		if(QQLogin != null){
			QQLogin.Initialize(MainActivity, this);
		}

		// Created here unconditionally; StartChangeTelnorelLoginWithGUI still checks it for null
		// in case it is called before Initialize.
		logintypefactory = new LoginTypeFactory(MainActivity);

		// Unlike the switches above, these two are requested whether or not the build is internal.
		// The log line that follows shows the SMS flag as it stands at this point.
		GetAccountlawOpen();
		GetSMSOpen();

		Log.i(TAG, "sms:" + IsALiYunSms);
	}

	/**
	 * Fetches the auto-login switch for this channel and game. Status 1 enables AutoLogin, any
	 * other status or a failed request disables it, and a malformed body keeps the previous value.
	 * The token is CryptoUtil.MD5 of channel name, game ID and server-adjusted seconds: channel
	 * "ch", game "12" and time 500 hash "ch12500".
	 */
	void GetAutoLoginOpen()
	{
		HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler()
		{
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo)
			{
				if (httpResponseInfo.Status != EHttpResponseStatus.Succeed)
				{
					AutoLogin = false;
				}else {
					JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
					try {
						JSONObject msgObj = (JSONObject) jsonTokener.nextValue();

						int status = msgObj.getInt("status");

						if (status == 1)
						{
							AutoLogin = true;
						} else {
							AutoLogin = false;
						}
					} catch (JSONException | ClassCastException e) {
						e.printStackTrace();
					}
				}

				Log.i(TAG, "AutoLogin:" + AutoLogin);
			}
		});
		long time = getSvrTimeInSecond();
		String srcStr = GSDK_ChannelName + GSDK_GameID + time;
		String token = CryptoUtil.MD5(srcStr);
		task.execute(GSDKUrl + "getautologin?channel=" + GSDK_ChannelName + "&gid=" + GSDK_GameID + "&token=" + token);
	}
	/**
	 * IsALiYunSms becomes true only when both status and data are 1. A failed request, any other
	 * value, or an unparsable body all set it to false, so callers see false until a positive
	 * answer arrives.
	 */
	public void GetSMSOpen(){

		HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo) {

				if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
					Log.i("INFO", "Error, This SMS is Mob");
					IsALiYunSms = false;
				} else {
					JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
					try {
						JSONObject msgObj = (JSONObject) jsonTokener.nextValue();

						int Success = msgObj.getInt("status");
						if (Success == 1) {
							int Status = msgObj.getInt("data");
							Log.i("INFO", "Success, Status: " + Status);

							if (Status == 1) {
								IsALiYunSms = true;
							} else {
								IsALiYunSms = false;
							}
						} else {
							Log.i("INFO", "Error, This SMS is Mob");
							IsALiYunSms = false;
						}
					} catch (JSONException | ClassCastException e) {
						Log.i("INFO", "Error, This SMS is Mob");
						IsALiYunSms = false;
					}
				}

			}
		});
		Log.i(TAG, GSDKUrl + "GetSMSOpen?channel=" + GSDK_ChannelName + "&gid=" + GSDK_GameID);
		task.execute(GSDKUrl + "GetSMSOpen?channel=" + GSDK_ChannelName + "&gid=" + GSDK_GameID);


	}

	/**
	 * Only the data field is read: 1 opens the feature and any other number closes it. A failed
	 * request closes it, and a malformed body keeps the previous value.
	 */
	public void GetAccountlawOpen(){


		HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler()
		{
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo)
			{
				if (httpResponseInfo.Status != EHttpResponseStatus.Succeed)
				{
					IsAccountlawOpen = false;
				}else {
					JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
					try {
						JSONObject msgObj = (JSONObject) jsonTokener.nextValue();
						int data = msgObj.getInt("data");
						if ( data == 1){
							IsAccountlawOpen = true;
						}
						else{
							IsAccountlawOpen = false;
						}
					} catch (JSONException | ClassCastException e) {
						e.printStackTrace();
					}
				}

				Log.i(TAG, "IsAccountlawOpen:" + IsAccountlawOpen);
			}
		});
		task.execute(GSDKUrl + "GetAccountlawOpen?channel=" + GSDK_ChannelName + "&gid=" + GSDK_GameID);
	}

	/**
	 * These lifecycle methods are empty in this base class, so calling them has no effect unless a
	 * subclass overrides them.
	 */
	@Override
	public void Deinitialize() {

	}

	@Override
	public void OnMainActivityStop() {

	}

	@Override
	public void OnMainActivityDestroy() {

	}

	@Override
	public void OnGameStarted() {

	}

	@Override
	public void OnGameEnding() {

	}

	/**
	 * Kills every other process that getRunningAppProcesses lists, then its own process last,
	 * because killing itself first would stop the loop.
	 */
	public void KillProcess()
	{
		Log.i("KillProcess","killprocessStart");
		ActivityManager mActivityManager = (ActivityManager) MainActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
			if(runningAppProcessInfo.pid != android.os.Process.myPid()){
				android.os.Process.killProcess(runningAppProcessInfo.pid);
			}

		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Delegates to the WX provider; without one it only logs a warning.
	 */
	public void ChangeWXLoginAccountUUID()
	{

		if (WXAccountProvider != null) {
			WXAccountProvider.ChangeWXLoginAccountUUID();
		} else {
			Log.w("PLATFORM", "WXAccountProvider not available!");
		}
	}


	/**
	 * Without a provider, the handler still receives a ProviderNotAvailable result synchronously,
	 * so the caller is not left waiting in that case.
	 */
	public void StartGetDeviceInfo(IGetDeviceInfoHandler handler) {
		Log.i(getClass().getSimpleName(), "StartGetDeviceInfo called");
		if (DeviceProvider != null) {
			DeviceProvider.StartGetDeviceInfo(handler);
		} else {
			Log.w("PLATFORM", "DeviceProvider not available!");
			GetDeviceInfoResultInfo result = new GetDeviceInfoResultInfo();
			result.Status = EGetDeviceInfoStatus.ProviderNotAvailable;
			handler.Callback(result);
		}
	}

	/**
	 * Synchronous twin of StartGetDeviceInfo; with no provider it returns a ProviderNotAvailable
	 * result instead of null.
	 */
	public GetDeviceInfoResultInfo GetDeviceInfo() {
		Log.i(getClass().getSimpleName(), "GetDeviceInfo called");
		if (DeviceProvider != null) {
			return DeviceProvider.GetDeviceInfo();
		} else {
			Log.w("PLATFORM", "DeviceProvider not available!");
			GetDeviceInfoResultInfo result = new GetDeviceInfoResultInfo();
			result.Status = EGetDeviceInfoStatus.ProviderNotAvailable;
			return result;
		}
	}

	/**
	 * GetPayProvider selects the provider for this payInfo. If none matches, only a warning is
	 * logged and the handler is never called.
	 */
	public void StartCheckOrder(PayInfo payInfo, String orderIDStr, ICheckOrderHandler handler) {
		Log.i(getClass().getSimpleName(), "StartCheckOrder called");
		IPayProvider payProvider = GetPayProvider(payInfo);
		if (payProvider != null) {
			payProvider.StartCheckOrder(orderIDStr, handler);
		} else {
			Log.w("PLATFORM", "PayProvider not available!");
		}
	}

	/**
	 * Schedules the app's launch intent with AlarmManager at the current time, then finishes the
	 * activity and kills the process; the pending alarm is what starts the app again.
	 */
	public void StartRestartApp() {
		Intent mStartActivity = MainActivity.getPackageManager().getLaunchIntentForPackage(MainActivity.getPackageName());
		int mPendingIntentId = 0;
		PendingIntent mPendingIntent = PendingIntent.getActivity(MainActivity, mPendingIntentId, mStartActivity, 0);
		AlarmManager mgr = (AlarmManager) MainActivity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
		MainActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Runs a ten-second countdown with one-second ticks whose tick and finish callbacks do
	 * nothing.
	 */
	public void StarttestLoadingWithGUI()
	{
		new CountDownTimer(10000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
			}
		}.start();
	}


	public void StartAccountlawWithGUI(IAccountlawCallBack callback) {
		Log.i("PLATFORM", "PLATFORMBASE StartAccountlawWithGUI!");

		if(IsAccountlawOpen){
			accountlawcallback = callback;
			// The three law screens reach back into this instance through these static references,
			// so they are set before the first screen starts.
			AccountlawActivity.platformBase = this;
			AccountlawidcardActivity.platformBase = this;
			AccountlawtipActivity.platformBase = this;
			Intent intent = new Intent(MainActivity, AccountlawActivity.class);
			MainActivity.startActivity(intent);
		}else{
			// When the feature is off, the callback receives Failed immediately and is stored as
			// well.
			AccountlawResultInfo result = new AccountlawResultInfo();
			result.Status = EAccountResultStatus.Failed;
			callback.CallBack(result);
			accountlawcallback = callback;
		}

	}

	/**
	 * Packs the status, the current CurLoginType and the account into one result and forwards it
	 * to the callback stored by the last Telnorel login start.
	 */
	public void TelnorelLoginResult(ELoginResultStatus status,AccountInfo AccountInfo)
	{
		TelnorelLoginResultInfo result = new TelnorelLoginResultInfo();
		result.Status = status;
		result.LoginType = CurLoginType;
		result.AccountInfo = AccountInfo;
		safeTelnorelLoginCallback(yougulogincallback, result);
	}

	// ----------------------------
	// 回调/异常保护
	// ----------------------------
	private void safeTelnorelLoginCallback(ITelnorelLoginCallBack cb, TelnorelLoginResultInfo result) {
		// A null callback is logged instead of invoked, so a result reported before any callback
		// is stored is dropped with a warning.
		if (cb != null) {
			cb.CallBack(result);
		} else {
			Log.w(TAG, "ITelnorelLoginCallBack 为空");
		}
	}

	/**
	 * Same null guard for boolean callbacks; the dropped value is written into the warning.
	 */
	private void safeBoolCallback(BoolCallBack cb, boolean result) {
		if (cb != null) {
			cb.Callback(result);
		} else {
			Log.w(TAG, "BoolCallBack 为空，value=" + result);
		}
	}

	/**
	 * Empty messages are ignored. The toast prefers LoginMainActivity and falls back to
	 * MainActivity; with neither available it only logs.
	 */
	private void showLoginFallbackToast(final String msg) {
		if (Util.StringIsNullOrEmpty(msg)) {
			return;
		}
		final Activity activity = (LoginMainActivity != null) ? LoginMainActivity : MainActivity;
		if (activity == null) {
			Log.w(TAG, "showLoginFallbackToast 跳过，activity 为空: " + msg);
			return;
		}
		// Posting to the UI thread lets callers on any thread use it, and the try block keeps a
		// failing toast from escaping.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Log.e(TAG, "showLoginFallbackToast 异常", e);
				}
			}
		});
	}

	/**
	 * Dismisses on the UI thread of the preferred activity when one exists; otherwise it dismisses
	 * directly. Exceptions are logged in both cases so a dialog whose window is gone cannot crash
	 * the caller.
	 */
	private void safeDismissDialog(final ProgressDialog dialog) {
		if (dialog == null) {
			return;
		}
		final Activity activity = (LoginMainActivity != null) ? LoginMainActivity : MainActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						Log.w(TAG, "safeDismissDialog 异常", e);
					}
				}
			});
		} else {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				Log.w(TAG, "safeDismissDialog 异常，activity 为空", e);
			}
		}
	}

	/**
	 * The info is stored so that the no-argument StartChangeTelnorelLoginWithGUI can replay this
	 * login later.
	 */
	public void StartTelnorelLoginWithGUI(TelnoRelLoginInfo loginInfo,ITelnorelLoginCallBack callback) {
		yougulogininfo = loginInfo;
		Log.i("PLATFORM", "PLATFORMBASE StartTelnorelLoginWithGUI!");
		StartChangeTelnorelLoginWithGUI(loginInfo,callback);
	}

	public void ChangeQQLoginAccountUUID()
	{
		if(QQLogin != null){
			QQLogin.ChangeQQLoginAccountUUID();
		}else{
			Log.w("PLATFORM", "QQLogin not available!");
		}
	}

	/**
	 * Replays the last stored login info and callback; if neither was ever set, the info defaults
	 * to a fresh TelnoRelLoginInfo and results go to a null callback that only logs.
	 */
	public void StartChangeTelnorelLoginWithGUI()
	{
		StartChangeTelnorelLoginWithGUI(yougulogininfo,yougulogincallback);
	}

	public void StartChangeTelnorelLoginWithGUI(TelnoRelLoginInfo yougulogininfo,final ITelnorelLoginCallBack callback) {
		Log.i(getClass().getSimpleName(), "StartChangeAccountLoginWithGUI called");
		// A null info is replaced by a default instance so that isPhone can be read safely below.
		TelnoRelLoginInfo safeInfo = (yougulogininfo != null) ? yougulogininfo : new TelnoRelLoginInfo();
		// With OnlyPlatformLogin, the plain account login is used and its LoginResultInfo is
		// copied into a TelnorelLoginResultInfo for the caller.
		if(onlyPlatformLogin){
			StartLoginWithGUI(new ILoginHandler() {
				@Override
				public void Callback(LoginResultInfo resultInfo) {
					TelnorelLoginResultInfo result = new TelnorelLoginResultInfo();
					result.Status = resultInfo.Status;
					// CurLoginType is read when the result arrives, not when the login starts;
					// StartLoginWithGUI sets it to 0 when a provider exists.
					result.LoginType = CurLoginType;
					result.AccountInfo = resultInfo.AccountInfo;
					safeTelnorelLoginCallback(callback, result);
				}
			});
		}else {
			// Login type 0 is selected before the screen opens and is passed to the factory so
			// both agree on it.
			CurLoginType = 0;
			isPhone = safeInfo.isPhone;


			if (logintypefactory != null) {
				logintypefactory.ChangeLoginType(CurLoginType);
			} else {
				Log.w(TAG, "LoginTypeFactory not initialized when changing login type");
			}
			// The callback and the static activity reference must be set before startActivity,
			// since TelnorelLoginActivity reports back through this instance and
			// TelnorelLoginResult.
			yougulogincallback = callback;
			TelnorelLoginActivity.platformBase = this;
			Intent intent = new Intent(MainActivity, TelnorelLoginActivity.class);
			intent.putExtra("isPhone", safeInfo.isPhone);
			MainActivity.startActivity(intent);
		}
	}



	/**
	 * Starting and switching a QQ login both call LoginWebToQQ with the same arguments; without a
	 * provider both only log.
	 */
	public void StartQQLoginWithGUI(QQLoginInfo loginInfo,QQLoginCallBack callback) {
		Log.w("PLATFORM", "PLATFORMBASE QQLogin init!");
		if (QQLogin != null) {
			QQLogin.LoginWebToQQ(loginInfo, callback);
		} else {
			Log.w("PLATFORM", "QQLogin not available!");
		}

	}

	public void SwitchQQLoginWithGUI(QQLoginInfo loginInfo,QQLoginCallBack callback) {
		Log.w("PLATFORM", "PLATFORMBASE QQLogin init!");
		if (QQLogin != null) {
			QQLogin.LoginWebToQQ(loginInfo,callback);
		} else {
			Log.w("PLATFORM", "QQLogin not available!");
		}

	}

	/**
	 * The base version only logs. The handler is never invoked, so a caller waiting on it gets no
	 * answer unless a subclass overrides this; the same holds for StartLoadData, ReportRoleInfo
	 * and StartCheckAuth.
	 */
	public void StartSaveData(int Type,String GameData, BoolCallBack handler) {
		Log.w("PLATFORM", "PLATFORMBASE SaveData init!");
	}



	public void StartLoadData(int Type, IGameLoadData handler) {
		Log.w("PLATFORM", "PLATFORMBASE LoadData init!");
	}



	public void ReportRoleInfo(String RoleData, BoolCallBack handler) {
		Log.w("PLATFORM", "PLATFORMBASE ReportRoleInfo init!");
	}

	public void StartCheckAuth(BoolCallBack handler) {
		Log.w("PLATFORM", "PLATFORMBASE WCPay init!");
	}

	/**
	 * Hands the share info to the WX share helper, or logs when none was assigned.
	 */
	public void StartWXShareWithGUI(WXShareInfo shareinfo)
	{
		Log.i(getClass().getSimpleName(), "StartWXShareWithGUI called");
		if(WXShare!=null) {
			WXShare.shareWebToWX(shareinfo);
		}else {
			Log.w("PLATFORM", "WXShare not available!");
		}
	}

	/**
	 * Without a WX provider, the user sees a toast and a non-null handler receives Failed, so the
	 * login flow can continue.
	 */
	public void StartWXLoginWithGUI(WXLoginInfo loginInfo,IWXLoginHandler handler) {
		LoginMainActivity = MainActivity;
		Log.i(getClass().getSimpleName(), "StartWXLoginWithGUI called");
		if (WXAccountProvider != null) {
			WXAccountProvider.startWXLoginAccount(loginInfo,handler);
		} else {
			Log.w("PLATFORM", "WXAccountProvider 不可用");
			showLoginFallbackToast("微信登录暂不可用，请稍后重试");
			if (handler != null) {
				WXLoginResultInfo resultInfo = new WXLoginResultInfo();
				resultInfo.Status = WXLoginResultStatus.Failed;
				handler.CallBack(resultInfo);
			}
		}
	}

	/**
	 * CurLoginType is reset to 0 before the provider runs, so later ID-card requests use the
	 * account login type. Without a provider the user sees a toast and the handler receives
	 * Failed.
	 */
	public void StartLoginWithGUI(ILoginHandler handler) {
		LoginMainActivity = MainActivity;
		Log.i(getClass().getSimpleName(), "StartLoginWithGUI called");
		if (AccountProvider != null) {
			CurLoginType = 0;
			AccountProvider.StartLoginWithGUI(handler);

		} else {
			Log.w("PLATFORM", "AccountProvider 不可用");
			showLoginFallbackToast("账号登录暂不可用，请稍后重试");
			if (handler != null) {
				LoginResultInfo loginResultInfo = new LoginResultInfo();
				loginResultInfo.Status = ELoginResultStatus.Failed;
				handler.Callback(loginResultInfo);
			}
		}
	}

	/**
	 * Unlike login, a missing provider here only logs and the handler is not called; registration,
	 * password restore and password change behave the same way.
	 */
	public void StartBindWithGUI(IBindHandler handler) {
		Log.i(getClass().getSimpleName(), "StartBindWithGUI called");
		if (AccountProvider != null) {
			AccountProvider.StartBindWithGUI(handler);
		} else {
			Log.w("PLATFORM", "AccountProvider not available!");
		}
	}

	public void StartRegistWithGUI(IRegistHandler handler) {
		if (AccountProvider != null) {
			AccountProvider.StartRegistWithGUI(handler);
		} else {
			Log.w("PLATFORM", "AccountProvider not available!");
		}
	}



	public void StartRestorePassWithGUI(IRestorePassHandler handler) {
		if (AccountProvider != null) {
			AccountProvider.StartRestorePassWithGUI(handler);
		} else {
			Log.w("PLATFORM", "AccountProvider not available!");
		}
	}

	public void StartChangePassWithGUI(IChangePassHandler handler) {
		if (AccountProvider != null) {
			AccountProvider.StartChangePassWithGUI(handler);
		}else{
			Log.w("PLATFORM","AccountProvider not available");
		}
	}

	public boolean GetIsOpenCheckOrder(){
		Log.i(TAG, "GetIsOpenCheckOrder: OpenCheckOrder:" + OpenCheckOrder);
		return OpenCheckOrder;
	}

	/**
	 * Example: a manifest boolean true becomes "true" and enables confirmation, while the string
	 * "TRUE" does not match and leaves it off.
	 */
	public boolean GetIsPayTwoConfirmation(){
		return (PayTwoConfirmation != null && PayTwoConfirmation.equals("true"));
	};



	/**
	 * Resolves the provider first, so without one neither the confirmation nor the payment starts
	 * and the handler is not called.
	 */
	public void StartPayWithGUI(final PayInfo payInfo, final IPayHandler handler) {
		LoginMainActivity = MainActivity;
		Log.i(getClass().getSimpleName(), "StartPayWithGUI called");
		IPayProvider payProvider = GetPayProvider(payInfo);
		if (payProvider != null) {
			if(PayTwoConfirmation != null && PayTwoConfirmation.equals("true")){
				// The confirmation screen gets the caller's handler and an inner handler; only the
				// inner one leads on to payment.
				BaseBeforPayActivity.ShowInfoBeforPay(MainActivity,payInfo,handler,new IPayHandler() {
					@Override
					public void Callback(PayResultInfo resultInfo) {

						// The confirmation's own result is not read. The provider is looked up
						// again and the original handler receives the real payment result.
						BeforPayOverCallBack(payInfo, handler);

					}
				});
			}else {
				payProvider.StartPayWithGUI(payInfo, handler);
			}
		} else {
			Log.w("PLATFORM", "PayProvider not available!");
		}
	}

	/**
	 * Entry point for continuing a confirmed payment; it resolves the provider afresh from
	 * payInfo, so it can also be called on its own.
	 */
	public void BeforPayOverCallBack(PayInfo payInfo, IPayHandler handler){
		Log.i(PlatformBase.class.getClass().getSimpleName(), "BeforPayOverCallBack called");
		IPayProvider payProvider = GetPayProvider(payInfo);
		if (payProvider != null) {
			payProvider.StartPayWithGUI(payInfo, handler);
		} else {
			Log.w("PLATFORM", "PayProvider not available!");
		}
	};


	public void ShowPrivateLaw(){
		Log.i(getClass().getSimpleName(), "ShowPrivateLaw called");
		Intent intent = new Intent(MainActivity, PrivateLawActivity.class);
		MainActivity.startActivity(intent);
	}

	public void ShowAgreement(){
		Log.i(getClass().getSimpleName(), "ShowAgreement called");
		Intent intent = new Intent(MainActivity, AgreementActivity.class);
		MainActivity.startActivity(intent);
	}

	@Override
	public boolean CreateQrPng(String uri, int widthPix, int heightPix, String filePath, String fileName)
	{
		Log.i(TAG, "CreateQrPng: start");
		// Example: fileName "code" becomes "/code.png" inside the "/upd" path, and
		// QRcode.createQRImage writes it using MainActivity as context.
		String Path = File.separator + "upd";
		String fName = File.separator + fileName + ".png";
		return QRcode.createQRImage(uri, widthPix, heightPix, Path, fName, MainActivity);
	}

	public boolean IsInternalNetworkPlatform() {
		return IsInternal;
	}

	/**
	 * Same value as getSvrTimeInSecond: local seconds plus the synced offset, so with a delta of
	 * 100 and local time 1000 it returns 1100.
	 */
	public long GetServerTimeStamp() {
		Log.i(getClass().getSimpleName(), "GetServerTimeStamp called");
		return (System.currentTimeMillis() / 1000) + deltaTimeC2S;
	}


	public boolean ALIHYSG()
	{
		return ALIHYSG;
	}

	public boolean IsHYSG() {
		return isHYSG;
	}
	public boolean isHYSGUSEGSDKPAY()
	{
		return HYSGUSEGSDKPAY;
	}

	/**
	 * Returns a new snapshot of the identifiers and version, so changing the returned object does
	 * not alter this instance.
	 */
	public GSDKAppInfo GetGSDKAppInfo() {

		GSDKAppInfo appInfo = new GSDKAppInfo();

		appInfo.Package_VersionName = Package_VersionName;
		appInfo.Package_VersionCode = Package_VersionCode;

		appInfo.GSDK_PlatformID = GSDK_PlatformID;
		appInfo.GSDK_PlatformName = GSDK_PlatformName;
		appInfo.GSDK_PayCallbackURL = GSDK_PayCallbackURL;

		appInfo.GSDK_PackageName = GSDK_PackageName;
		appInfo.GSDK_GameName = GSDK_GameName;
		appInfo.GSDK_GameID = GSDK_GameID;
		appInfo.GSDK_AuthKey = GSDK_AuthKey;
		appInfo.GSDK_PayKey = GSDK_PayKey;
		appInfo.GSDK_Channel_ID = GSDK_Channel_ID;
		appInfo.GSDK_ChannelName = GSDK_ChannelName;
		appInfo.GSDK_ChannelRecord = GSDK_ChannelRecord;

		return appInfo;
	}

	/**
	 * Only non-empty strings and a non-zero version code overwrite the current values, so a partly
	 * filled GSDKAppInfo changes just the fields it carries.
	 */
	public void SetGSDKAppInfo(GSDKAppInfo gSDKAppInfo) {

		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.Package_VersionName)){
			Package_VersionName = gSDKAppInfo.Package_VersionName;
		}
		if (gSDKAppInfo.Package_VersionCode != 0){
			Package_VersionCode = gSDKAppInfo.Package_VersionCode;
		}
		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_PlatformID)) {
			GSDK_PlatformID = gSDKAppInfo.GSDK_PlatformID;
		}
		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_PlatformName)) {
			GSDK_PlatformName = gSDKAppInfo.GSDK_PlatformName;
		}
		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_PayCallbackURL)) {
			GSDK_PayCallbackURL = gSDKAppInfo.GSDK_PayCallbackURL;
		}
		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_PackageName)) {
			GSDK_PackageName = gSDKAppInfo.GSDK_PackageName;
		}
		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_GameName)) {
			GSDK_GameName = gSDKAppInfo.GSDK_GameName;
		}
		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_GameID)) {
			GSDK_GameID = gSDKAppInfo.GSDK_GameID;
		}
		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_AuthKey)) {
			GSDK_AuthKey = gSDKAppInfo.GSDK_AuthKey;
		}
		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_PayKey)) {
			GSDK_PayKey = gSDKAppInfo.GSDK_PayKey;
		}
		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_Channel_ID)) {
			GSDK_Channel_ID = gSDKAppInfo.GSDK_Channel_ID;
		}
		// The game ID is applied above this block, so the four switch requests fired here already
		// use the new channel together with the new game ID.
		if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_ChannelName)) {
			GSDK_ChannelName = gSDKAppInfo.GSDK_ChannelName;
			GetSwitchBeforePay(); //渠道确定后获取游戏支付前验证开关
			GetAutoLoginOpen();
			GetSMSOpen();
			GetAccountlawOpen();
		}
	}

	@Override
	public boolean SupportPlatformAccount() {
		return AccountProvider != null;
	}

	/**
	 * Requires a non-null AccountProvider; call it only when SupportPlatformAccount returns true.
	 */
	@Override
	public String GetAccountProviderName() {
		return AccountProvider.getClass().getSimpleName();
	}

	public String GetYiJieUseId() {
		return YiJieUserId;
	}

	/**
	 * Stores the handler in ReturnCheckOrderCallBack, which callers read directly.
	 */
	public void SetReturnCheckOrder(IReturnCheckOrder hand){
		ReturnCheckOrderCallBack = hand;
	}

	public void SetUpdateAge(IUpdateAge hand){
		UpdateAgeCallBack = hand;
	}

	/**
	 * 实名界面得知年龄后告诉游戏
	 */
	public void UpdateAge(){
		// Passes the current age (-1 unknown, 100 when the server answered status 1) to the game;
		// nothing happens if no callback was set.
		if (UpdateAgeCallBack != null) {
			UpdateAgeCallBack.Callback(age);
		}
	}
	public IReturnCheckOrder ReturnCheckOrderCallBack;

	/**
	 * The base class reports that it has no exit dialog of its own, and platformExitGame does
	 * nothing.
	 */
	public boolean hasPlatformExitGame() {
		return false;
	}

	public void platformExitGame(BoolCallBack callBack) {
	}

	/**
	 * Submits an ID card and name by GET and reports the server status to the listener; the token
	 * is CryptoUtil.MD5 of login type, uid, card, name and time.
	 */
	public void TrySetIDCard(Context context , final String idcard , final String idname , final IActionListener listener){
		final ProgressDialog dialog = ProgressDialog.show(context, "身份认证", "身份验证中...", true);
		HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo) {
				// The dialog is dismissed before parsing, so it closes on every path, including a
				// failed request.
				dialog.dismiss();
				if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
					listener.Callback(-1, httpResponseInfo.Content);
				} else {
					// Age is cleared before parsing, so it stays -1 for every status other than 1
					// and 2.
					age = -1 ;
					JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
					try {
						JSONObject msgObj = (JSONObject) jsonTokener.nextValue();

						int status = msgObj.getInt("status");

						// default sits among the fall-through labels, so -10, -50, -100, -400 and
						// any unlisted status are passed on unchanged, while -300 is reported as
						// -1 like a failed request. Status 2 takes the age from data, and status 1
						// records 100.
						switch (status) {
							case 2:
								age = msgObj.getInt("data");
								listener.Callback(status, httpResponseInfo.Content);
								break;
							case 1:
								age = 100;
								listener.Callback(status, httpResponseInfo.Content);
								break;
							case 0:
								listener.Callback(status,httpResponseInfo.Content);
								break;
							case -10://已认证
							case -50:
							case -100:
							case -400:
							default:
								listener.Callback(status,httpResponseInfo.Content);
								break;
							case -300:
								listener.Callback(-1,httpResponseInfo.Content);
								break;
						}
					} catch (JSONException | ClassCastException e) {
						// On a parse error only the stack trace is printed and the listener is not
						// called.
						e.printStackTrace();
					}
				}

			}
		});
		long time = getSvrTimeInSecond();
		// Example: login type 2, uid "u1", card "X", name "N" and time 500 give the source string
		// "2u1XN500".
		String srcStr = CurLoginType + loginUID + idcard + idname + time;
		String token = CryptoUtil.MD5(srcStr);

		task.execute(GSDKUrl + "setidcard?logintype=" + CurLoginType + "&uid=" + loginUID + "&idcard=" + idcard
				+ "&idname=" + idname + "&time=" + time + "&token=" + token);
	}

	/**
	 * POST variant of TrySetIDCard that also sends game ID, channel and guid and shows a toast for
	 * each known error status. Here -300 is grouped with -10 and passed on unchanged, instead of
	 * being turned into -1.
	 */
	public void TrySetIDCardV2(Context context , final String idcard , final String idname , final IActionListener listener){
		final ProgressDialog dialog = ProgressDialog.show(context, "身份认证", "身份验证中...", true);
		HttpRequestTaskPost task = new HttpRequestTaskPost(new IHttpRequestHandler() {
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo) {
				dialog.dismiss();
				if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
					listener.Callback(-1, httpResponseInfo.Content);
				} else {
					age = -1 ;
					JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
					try {
						JSONObject msgObj = (JSONObject) jsonTokener.nextValue();

						int status = msgObj.getInt("status");

						switch (status) {
							case 2:
								age = msgObj.getInt("data");
								listener.Callback(status, httpResponseInfo.Content);
								break;
							case 1:
								age = 100;
								listener.Callback(status, httpResponseInfo.Content);
								break;
							case -10:
							case -300:
								// Toasts in this callback use LoginMainActivity, which the login
								// and pay entry points keep pointing at MainActivity.
								Toast.makeText(LoginMainActivity, "已认证", Toast.LENGTH_LONG).show();
								listener.Callback(status,httpResponseInfo.Content);
								break;
							case 0:
								Toast.makeText(LoginMainActivity, "未满8周岁,无法进行游戏", Toast.LENGTH_LONG).show();
								listener.Callback(status,httpResponseInfo.Content);
								break;
							case -20:
								Toast.makeText(LoginMainActivity, "身份信息匹配错误", Toast.LENGTH_LONG).show();
								listener.Callback(status,httpResponseInfo.Content);
								break;
							case -30:
								Toast.makeText(LoginMainActivity, "接口访问异常", Toast.LENGTH_LONG).show();
								listener.Callback(status,httpResponseInfo.Content);
								break;
							case -400:
								Toast.makeText(LoginMainActivity, "姓名填写错误", Toast.LENGTH_LONG).show();
								listener.Callback(status,httpResponseInfo.Content);
								break;
							case -50:
								Toast.makeText(LoginMainActivity, "身份证号填写错误", Toast.LENGTH_LONG).show();
								listener.Callback(status,httpResponseInfo.Content);
								break;
							case -5:
								Toast.makeText(LoginMainActivity, "服务器忙,请稍后再试", Toast.LENGTH_LONG).show();
								listener.Callback(status,httpResponseInfo.Content);
								break;
							case -100:
								listener.Callback(status,httpResponseInfo.Content);
								break;
							default:
								listener.Callback(status,httpResponseInfo.Content);
								break;
						}
					} catch (JSONException | ClassCastException e) {
						e.printStackTrace();
					}
				}

			}
		});
		// guid is login type followed by uid: type 2 with uid "u1" gives "22u1"... more precisely
		// "2" plus "u1", that is "2u1"; the token concatenates type, uid, card, name, game ID,
		// channel, guid and time in that order.
		String guid = CurLoginType + loginUID;
		long time = getSvrTimeInSecond();
		String srcStr = CurLoginType + loginUID + idcard + idname + GSDK_GameID + GSDK_ChannelName + guid + time;
		String token = CryptoUtil.MD5(srcStr);

		Map<String, String> urlParamsMap = new HashMap<>();
		urlParamsMap.put("logintype", CurLoginType + "");
		urlParamsMap.put("uid", loginUID);
		urlParamsMap.put("idcard", idcard);
		urlParamsMap.put("idname", idname);
		urlParamsMap.put("gid", GSDK_GameID);
		urlParamsMap.put("channel", GSDK_ChannelName);
		urlParamsMap.put("guid", guid);
		urlParamsMap.put("time", Long.toString(time));
		urlParamsMap.put("token", token );

		Map<String, String> urlMap = new HashMap<>();
		urlMap.put("url", GSDKUrl + "setidcardv2");
		// The first map carries only the target address under "url"; the second holds the form
		// fields.
		task.execute(urlMap, urlParamsMap);
	}

	/**
	 * Repeats the last CheckIDCard call with the saved listener, beforepay flag and total.
	 */
	public void CheckIDCard(){
		CheckIDCard(_checkidcardCallback,_beforepay,_totalpay);
	}

	/**
	 * Saved by every CheckIDCard call so the no-argument overload can repeat it.
	 */
	private BoolCallBack _checkidcardCallback ;
	private boolean _beforepay ;               //是否是支付前验证身份,否则为游戏开始后验证
	private long	_totalpay;

	/**
	 * Asks the server whether this account's real-name check is done. When neither HYSG nor
	 * UseAgeCheck is on, it approves at once with age 100 and makes no request.
	 */
	public void CheckIDCard(final BoolCallBack listener, final boolean beforepay, final long totalpay) {
		_beforepay = beforepay;
		_totalpay = totalpay;
		_checkidcardCallback = listener;
		if (IsHYSG() || UseAgeCheck ) {
			SetIDCardActivity.platformBase = this;
			// The ID-card screen keeps the listener, because the -200 case opens that screen
			// without calling the listener here.
			SetIDCardActivity.callback = listener;
			final ProgressDialog dialog = ProgressDialog.show(MainActivity, "身份认证", "验证中...", true);

			// The token is CryptoUtil.MD5 of login type, uid, game ID and time, computed on the
			// calling thread before the worker starts.
			final long time = getSvrTimeInSecond();
			String srcStr = CurLoginType + loginUID + GSDK_GameID + time;
			final String token = CryptoUtil.MD5(srcStr);
			// executeHttpGet blocks, so the request runs on its own thread and the answer is
			// handled back on MainActivity's UI thread.
			new Thread(new Runnable() {
				public void run() {
					String Url;
					final String httpResult;
					// The before-pay form adds beforepay=1 and the totalpay amount; both forms
					// share the same token.
					if (beforepay) {
						Url = GSDKUrl + "checkidcardbygamev2?logintype=" + CurLoginType + "&uid=" + loginUID + "&channel=" + GSDK_ChannelName + "&gid=" + GSDK_GameID + "&beforepay=1"+ "&totalpay=" + totalpay + "&time=" + time + "&token=" + token;
						httpResult = executeHttpGet(Url);
					} else {
						Url = GSDKUrl + "checkidcardbygamev2?logintype=" + CurLoginType + "&uid=" + loginUID + "&channel=" + GSDK_ChannelName + "&gid=" + GSDK_GameID + "&time=" + time + "&token=" + token;
						httpResult = executeHttpGet(Url);
					}

					// Dismisses the dialog before the UI work is queued, whatever the answer.
					safeDismissDialog(dialog);

					MainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null or empty body, which is how executeHttpGet reports any
							// failure, is treated as a failed check.
							if (Util.StringIsNullOrEmpty(httpResult)) {
								Log.w(TAG, "CheckIDCard 返回为空");
								showLoginFallbackToast("身份验证失败，请稍后重试");
								safeBoolCallback(listener, false);
								return;
							}
							JSONTokener jsonTokener = new JSONTokener(httpResult);
							try {
								JSONObject msgObj = (JSONObject) jsonTokener.nextValue();

								int status = msgObj.getInt("status");

								switch (status) {
									case 2:
										// Status 2 takes the age from data and sets openGameLimit
										// only when a limit field is present; a bad limit leaves
										// the previous value.
										age = msgObj.getInt("data");
										// 处理限制字段
										if (msgObj.has("limit")) {
											try {
												openGameLimit = (msgObj.getInt("limit") == 1);
											} catch (JSONException e) {
												// 忽略解析异常
											}
										}
										safeBoolCallback(listener, true);
										break;

									case 1:
										// Status 1 approves with age 100, the same value used when
										// checking is off.
										age = 100;
										safeBoolCallback(listener, true);
										break;

									case -200: //打开实名认证界面
										// Status -200 opens the ID-card screen on top and does not
										// call the listener. Mode and limit come from the data
										// object when it parses; mode 1 for login type 2 also
										// changes the WX account UUID.
										Intent intent = new Intent(MainActivity, SetIDCardActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("change", false);
										if (msgObj.has("data")) {
											try {
												JSONObject datajson = msgObj.getJSONObject("data");
												int mode = datajson.getInt("mode");
												intent.putExtra("mode", mode);
												openGameLimit = (datajson.getInt("limit") == 1);

												if (mode == 1 && CurLoginType == 2) {
													ChangeWXLoginAccountUUID();
												}

											} catch (JSONException e) {
											}
										}
										MainActivity.startActivity(intent);
										break;

									// Status -100, status 0, unknown statuses and parse errors all
									// report false; status 0 shows its own message instead of the
									// generic one.
									case -100:
										showLoginFallbackToast("身份验证失败，请重试");
										safeBoolCallback(listener, false);
										break;

									case 0:
										Toast.makeText(MainActivity, "未满8周岁,无法进行游戏", Toast.LENGTH_LONG).show();
										safeBoolCallback(listener, false);
										break;

									default:
										Log.w(TAG, "CheckIDCard 未知状态: " + status + ", content=" + httpResult);
										showLoginFallbackToast("身份验证失败，请稍后重试");
										safeBoolCallback(listener, false);
										break;
								}
							} catch (JSONException | ClassCastException e) {
								Log.e(TAG, "CheckIDCard 解析异常: " + httpResult, e);
								showLoginFallbackToast("身份验证失败，请稍后重试");
								safeBoolCallback(listener, false);
							}
						}

					});

				}
			}).start();
		}else{

			// The no-check path counts as passed with age 100, so UpdateAge reports 100
			// afterwards.
			age = 100;
			safeBoolCallback(listener, true);
			Log.i(TAG, "sg游戏 不验证身份");

		}
	}

	/**
	 * Fetches the before-pay check switch for this channel and game. Status 1 sets beforepayCheck;
	 * a failed request or a malformed body leaves it unchanged.
	 */
	private void GetSwitchBeforePay() {
        Log.i(getClass().getSimpleName(), "GSDK 开始获取支付前验证开关");
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler(){
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed) {
					JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
					try {
						JSONObject msgObj = (JSONObject) jsonTokener.nextValue();

						int status = msgObj.getInt("status");

						if (status == 1) {
							beforepayCheck = true;
						} else {
							beforepayCheck = false;
						}
					} catch (JSONException | ClassCastException e) {
						e.printStackTrace();
					}
				}
            }

        });
        task.execute(GSDKUrl + "BeforePay?channel=" + GSDK_ChannelName + "&gid=" + GSDK_GameID);

	}

	/**
	 * Loads the saved real-name record (card, name, modify count, age) into the fields and reports
	 * whether it may be edited. The token is CryptoUtil.MD5 of login type, uid and time.
	 */
	public void TryGetIDCard(final BoolCallBack listener) {
		final ProgressDialog dialog = ProgressDialog.show(MainActivity, "登录", "确认身份信息...", true);
		HttpRequestTaskPost task = new HttpRequestTaskPost(new IHttpRequestHandler() {
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo) {
				dialog.dismiss();
				if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
					safeBoolCallback(listener, false);
				} else {
					JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
					try {
						JSONObject msgObj = (JSONObject) jsonTokener.nextValue();

						int status = msgObj.getInt("status");
						if(status ==1){
							if (msgObj.has("data")) {
								try {
									JSONObject datajson = msgObj.getJSONObject("data");
									IDcard = datajson.getString("IDCard");
									IDCardName = datajson.getString("Name");
									ModifyCount = datajson.getInt("Num");
									age = datajson.getInt("Age");
									// Example: Num 0 with Age 16 reports true; Age 20 or a
									// negative Num reports false. The fields are updated in both
									// cases.
									if(ModifyCount >= 0 && age < 18){
										safeBoolCallback(listener, true);
									}else {
										safeBoolCallback(listener, false);
									}
								} catch (JSONException e) {
									Log.e(TAG, "TryGetIDCard data解析异常: " + httpResponseInfo.Content, e);
									safeBoolCallback(listener, false);
								}
							}else{
								safeBoolCallback(listener, false);
							}
						}else{
							safeBoolCallback(listener, false);
						}

					} catch (JSONException | ClassCastException e) {
						Log.e(TAG, "TryGetIDCard 解析异常: " + httpResponseInfo.Content, e);
						safeBoolCallback(listener, false);
					}
				}

			}
		});
		long time = getSvrTimeInSecond();
		String srcStr = CurLoginType + loginUID + time;
		String token = CryptoUtil.MD5(srcStr);

		Map<String, String> urlParamsMap = new HashMap<>();
		urlParamsMap.put("logintype", CurLoginType + "");
		urlParamsMap.put("uid", loginUID);
		urlParamsMap.put("time", Long.toString(time));
		urlParamsMap.put("token", token );

		Map<String, String> urlMap = new HashMap<>();
		urlMap.put("url", GSDKUrl + "GetNameCertification");
		task.execute(urlMap, urlParamsMap);
	}



	/**
	 * Posts a new card and name and passes the server status straight through; on a parse error
	 * the listener is not called.
	 */
	public void EditNameCertification(Context context, final String idcard, final String idname, final IActionListener listener){
		final ProgressDialog dialog = ProgressDialog.show(context, "身份认证", "身份验证中...", true);
		HttpRequestTaskPost task = new HttpRequestTaskPost(new IHttpRequestHandler() {
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo) {
				dialog.dismiss();
				if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
					listener.Callback(-1, httpResponseInfo.Content);
				} else {
					JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
					try {
						JSONObject msgObj = (JSONObject) jsonTokener.nextValue();

						int status = msgObj.getInt("status");
						listener.Callback(status, httpResponseInfo.Content);
					} catch (JSONException | ClassCastException e) {
						e.printStackTrace();
					}
				}

			}
		});
		long time = getSvrTimeInSecond();
		// The token adds the game ID after card and name; parameter names are capitalized here,
		// unlike the other ID-card requests.
		String srcStr = CurLoginType + loginUID + idcard + idname + GSDK_GameID + time;
		String token = CryptoUtil.MD5(srcStr);


		Map<String, String> urlParamsMap = new HashMap<>();
		urlParamsMap.put("LoginType", Integer.toString(CurLoginType) );
		urlParamsMap.put("UID", loginUID);
		urlParamsMap.put("IDCard", idcard);
		urlParamsMap.put("Name", idname);
		urlParamsMap.put("GameID", GSDK_GameID);
		urlParamsMap.put("time", Long.toString(time));
		urlParamsMap.put("token", token );

		Map<String, String> urlMap = new HashMap<>();
		urlMap.put("url", GSDKUrl + "EditNameCertification");
		task.execute(urlMap, urlParamsMap);

	}

	/**
	 * Static, so code without an instance can sign requests; it uses the offset from the last
	 * sync, or 0 before any sync.
	 */
	public static long getSvrTimeInSecond() {
		return (System.currentTimeMillis() / 1000) + deltaTimeC2S ;
	}

	/**
	 * Shows a message with a single neutral button whose listener does nothing beyond the dialog's
	 * own dismissal.
	 */
	public void Notice(Context context , String note){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(note);
		builder.setNeutralButton(R.string.qdzf, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		builder.create();
		builder.show();

	}



	/**
	 * Blocking GET that returns the body as one string, or null when the URL is null or empty or
	 * when any exception occurs. Run it off the UI thread, as CheckIDCard does.
	 */
	public String executeHttpGet(String urlStr) {
		String result = null;
		HttpURLConnection connection = null;
		InputStreamReader in = null;
		if (urlStr != null && urlStr.length() > 0) {
			try {
				URL url = null;
				try {
					url = new URL(urlStr);
					connection = (HttpURLConnection) url.openConnection();
					in = new InputStreamReader(connection.getInputStream());
					BufferedReader bufferedReader = new BufferedReader(in);
					StringBuffer strBuffer = new StringBuffer();
					String line = null;
					// readLine drops line breaks, so a body of "a", newline, "b" comes back as
					// "ab"; the JSON bodies parsed here do not depend on them.
					while ((line = bufferedReader.readLine()) != null) {
						strBuffer.append(line);
					}
					result = strBuffer.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

}
