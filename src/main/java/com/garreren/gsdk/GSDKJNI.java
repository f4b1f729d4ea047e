/*
 * Bridges Lua script calls in a Cocos2d-x game to a PlatformBase implementation, and returns each
 * asynchronous result to Lua as a string. Initialize must run first, because every other method
 * reads the static PlatformImpl and Activity fields it sets. Each GUI flow follows the same steps:
 * it stores the Lua function handle in a static field, moves to the Android UI thread, and starts
 * the platform call with a handler. When the handler fires, it turns the result into a string and
 * moves to the GL thread, where it calls the stored Lua handle and then releases it. Pay, Telnorel
 * login and WeChat login parse a JSON option string first and report Failed to Lua at once if it
 * is malformed. The remaining methods are plain synchronous pass-throughs.
 */
package com.garreren.gsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.garreren.gsdk.core.GSDKAppInfo;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.account.WXLogin.IWXLoginHandler;
import com.garreren.gsdk.core.account.WXLogin.WXLoginInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultStatus;
import com.garreren.gsdk.core.account.accountlaw.AccountlawResultInfo;
import com.garreren.gsdk.core.account.accountlaw.IAccountlawCallBack;
import com.garreren.gsdk.core.account.bind.BindResultInfo;
import com.garreren.gsdk.core.account.bind.IBindHandler;
import com.garreren.gsdk.core.account.changePass.ChangePassResultInfo;
import com.garreren.gsdk.core.account.changePass.IChangePassHandler;
import com.garreren.gsdk.core.account.login.ELoginResultStatus;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.PlatformLib.account.login.LoginResultInfo;
import com.garreren.gsdk.core.account.regist.IRegistHandler;
import com.garreren.gsdk.PlatformLib.account.regist.RegistResultInfo;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;
import com.garreren.gsdk.PlatformLib.account.restorePass.RestorePassResultInfo;
import com.garreren.gsdk.core.account.yougulogin.ITelnorelLoginCallBack;
import com.garreren.gsdk.core.account.yougulogin.TelnoRelLoginInfo;
import com.garreren.gsdk.core.account.yougulogin.TelnorelLoginResultInfo;
import com.garreren.gsdk.core.device.GetDeviceInfoResultInfo;
import com.garreren.gsdk.core.device.IGetDeviceInfoHandler;
import com.garreren.gsdk.core.mainUpgrade.IMainUpgradeHandler;
import com.garreren.gsdk.core.mainUpgrade.MainUpgradeInfo;
import com.garreren.gsdk.core.mainUpgrade.MainUpgradeResultInfo;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.core.pay.IUpdateAge;
import com.garreren.gsdk.PlatformLib.pay.EPayResultStatus;
import com.garreren.gsdk.PlatformLib.pay.PayInfo;
import com.garreren.gsdk.PlatformLib.pay.PayResultInfo;
import com.telnorel.base.util.Util;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//GSDK的JNI对接     
public class GSDKJNI {

	/**
	 * Log tag taken from the class name, so it reads "GSDKJNI". Many calls below pass that literal
	 * instead.
	 */
	public static String TAG = GSDKJNI.class.getSimpleName();

	/**
	 * The platform that receives every delegated call. It is null until Initialize runs, so any
	 * earlier call throws NullPointerException.
	 */
	public static PlatformBase PlatformImpl;
	// 主Activity
	public static Cocos2dxActivity Activity;
	/**
	 * Main view copied from the platform. Nothing in these methods reads it after Initialize.
	 */
	public static View View;

	/**
	 * Must run before any other method here. The cast throws ClassCastException if the platform's
	 * MainActivity is not a Cocos2dxActivity, and then the fields after PlatformImpl stay unset.
	 */
	public static void Initialize(PlatformBase _platformBase) {
		PlatformImpl = _platformBase;
		Activity = (Cocos2dxActivity) PlatformImpl.MainActivity;
		View = PlatformImpl.MainView;
	}

	/**
	 * Lua function handles, one per flow, stored here so the GL-thread runnables can read them
	 * later. Each Start method overwrites its field, so starting the same flow again before its
	 * result arrives makes both results use the newer handle.
	 */
	public static int LoginResultLuaCallback = 0;
	public static int BindResultLuaCallback = 0;
	public static int RegistResultLuaCallback = 0;
	public static int RestorePassResultLuaCallback = 0;
	public static int ChangePassResultLuaCallback = 0;
	public static int PayResultLuaCallback = 0;
	public static int GetDeviceInfoLuaCallback = 0;
	public static int MainUpgradeLuaCallback = 0;
	public static int WXLoginResultLuaCallback = 0;
	public static int listenGameActivityStart = 0;
	public static int SetUpdateAgeCallback = 0;
	public static int StartAccountlawLuaCallback = 0;
	public static int TELNORELLoginResultLuaCallback = 0;
	
	public static void OnAppExiting() {

		Log.i("GSDKJNI", "OnAppExiting() called  ");
		// Plain delegation with no thread switch, so the platform's exit handling runs on
		// whichever thread Lua called from.
		PlatformImpl.OnAppExiting();
	}
	// 这里传递的是 Lua 中保存有 Callback 的对象
	
	public static void SetUpdateAgeCallBack( int SetUpdateAgeLuaCallback ){
		
		Log.i(TAG, "GSDKJNI:SetUpdateAgeCallBack called");
		// Unlike the other flows, this one never calls releaseLuaFunction, so the handle stays
		// registered and can be called each time the platform reports an age.
		SetUpdateAgeCallback = SetUpdateAgeLuaCallback;
		Activity.runOnUiThread(new Runnable(){
			
			public void run(){
				PlatformImpl.SetUpdateAge(new IUpdateAge(){
					
					public void Callback(int age){
						
						// The age is sent to Lua as its decimal text, so an age of 18 arrives as
						// the string "18".
						final String luaArgStr =   "" + age; 
						Activity.runOnGLThread(new Runnable() {
							public void run() {
								Log.i(TAG, "执行更新年龄回调");
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										SetUpdateAgeCallback, luaArgStr);
							}
						});
					}
				});
			};
		});
	}
	public static void StartLoginWithGUI(int _loginResultLuaCallback) {
		Log.i("GSDKJNI", "注册的Lua回调:" + _loginResultLuaCallback);
		// Stored before the UI-thread hop because the handler runs later and reads the static
		// field, not this parameter.
		LoginResultLuaCallback = _loginResultLuaCallback;

		// Platform login UI has to be started on the Android UI thread, so the call is queued
		// there and this method returns at once.
		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformImpl.StartLoginWithGUI(new ILoginHandler() {
					@Override
					public void Callback(LoginResultInfo _infoObj) {
						// The result is turned into a string on the handler's thread, so only an
						// immutable String crosses into the GL-thread runnable.
						final String luaArgStr = _infoObj.toString();
						// Cocos2d-x Lua state lives on the GL thread, so the Lua callback is
						// queued there rather than called from the platform's callback thread.
						Activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										LoginResultLuaCallback, luaArgStr);
								// Released right after the single call. The handle is then
								// invalid, so a second Callback from the platform for this login
								// would call a released handle.
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(LoginResultLuaCallback);
							}
						});
					}
				});
			}
		});

	}

	/**
	 * Same store, UI thread, GL thread and release sequence as StartLoginWithGUI, using
	 * BindResultLuaCallback.
	 */
	public static void StartBindWithGUI(int _bindResultLuaCallback) {
		BindResultLuaCallback = _bindResultLuaCallback;
		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformImpl.StartBindWithGUI(new IBindHandler() {
					@Override
					public void Callback(BindResultInfo _infoObj) {

						final String luaArgStr = _infoObj.toString();
						Log.i(TAG, "StartBindWithGUI结果: " + luaArgStr);
						Activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Log.i(TAG, "StartBindWithGUI结束，执行Lua回调");
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										BindResultLuaCallback, luaArgStr);
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(BindResultLuaCallback);
							}
						});
					}
				});
			}
		});
	}

	public static void RelaunchGame() {
		// Uses the main activity's base context only to look up this app's own package and its
		// launcher intent.
		Context context = PlatformImpl.MainActivity.getBaseContext();
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		// CLEAR_TOP makes Android finish any activities above the launcher activity if it is
		// already in the task, so the game restarts from its entry screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PlatformImpl.MainActivity.startActivity(intent);

	}

	/**
	 * Same pattern as StartLoginWithGUI, using RegistResultLuaCallback.
	 */
	public static void StartRegistWithGUI(int _registResultLuaCallback) {
		RegistResultLuaCallback = _registResultLuaCallback;
		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformImpl.StartRegistWithGUI(new IRegistHandler() {
					@Override
					public void Callback(RegistResultInfo _infoObj) {
						final String luaArgStr = _infoObj.toString();
						Activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										RegistResultLuaCallback, luaArgStr);
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(RegistResultLuaCallback);
							}
						});
					}
				});
			}
		});
	}

	// ------------ AccountProvider Delegate -------------- //
	public static boolean GuiAvailableLogin() {
		// These four checks call AccountProvider with no null guard, unlike the DeviceProvider
		// check below.
		return PlatformImpl.AccountProvider.GuiAvailableLogin();
	}

	public static boolean GuiAvailableRegist() {
		return PlatformImpl.AccountProvider.GuiAvailableRegist();
	}

	public static boolean GuiAvailableRestorePass() {
		return PlatformImpl.AccountProvider.GuiAvailableRestorePass();
	}

	public static boolean GuiAvailableChangePass() {
		return PlatformImpl.AccountProvider.GuiAvailableChangePass();
	}

	public static boolean GuiAvailableChangeAccount() {
		// Returns a constant, so Lua always sees change-account as unavailable whatever the
		// platform supports.
		return false;
	}
	

	// ------------ Device Provider Delegate -------------// 
	public static boolean APIAvailableGetDeviceInfo() {
		// A missing DeviceProvider is treated as "not available" instead of throwing.
		if (PlatformImpl.DeviceProvider != null)
			return PlatformImpl.DeviceProvider.APIAvailableGetDeviceInfo();
		return false;
	}

	// 直接获取DeviceInfo的，在Lua中处理回调让它看起来像是异步的（其实就是同步的）
	public static String GetDeivceInfo() {
		// Runs synchronously on the caller's thread with no UI-thread hop, and returns the
		// result's string form straight to Lua.
		GetDeviceInfoResultInfo returnObj = PlatformImpl
				.GetDeviceInfo();
		String retStr = returnObj.toString();
		Log.i("GSDKJNI", "GetDeviceInfo returns:" + retStr);
		return retStr;
	}

	// 这里传递的是 Lua 中保存有 Callback 的对象
	public static void StartGetDeviceInfo(int _GetDeviceInfoCallback) {
		// Same pattern as StartLoginWithGUI, using GetDeviceInfoLuaCallback.
		GetDeviceInfoLuaCallback = _GetDeviceInfoCallback;
		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformImpl.StartGetDeviceInfo(new IGetDeviceInfoHandler() {
					@Override
					public void Callback(GetDeviceInfoResultInfo _infoObj) {
						final String luaArgStr = _infoObj.toString();
						Activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Log.i(TAG, "执行获取设备信息回调");
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										GetDeviceInfoLuaCallback, luaArgStr);
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(GetDeviceInfoLuaCallback);
							}
						});
					}
				});
			}
		});
	}

	// ---------------- End DeviceProvider Delegate --------------//

	// ---------------- AccountProvider Delegate ------------------//

	public static void StartRestorePassWithGUI(int _RestorePassResultLuaCallback) {
		// Same pattern as StartLoginWithGUI, using RestorePassResultLuaCallback.
		RestorePassResultLuaCallback = _RestorePassResultLuaCallback;
		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformImpl.StartRestorePassWithGUI(new IRestorePassHandler() {
					@Override
					public void Callback(RestorePassResultInfo _infoObj) {
						final String luaArgStr = _infoObj.toString();
						Activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Log.i(TAG, "执行修改密码回调");
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										RestorePassResultLuaCallback,
										luaArgStr);
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(RestorePassResultLuaCallback);
							}
						});
					}
				});
			}
		});
	}

	public static void StartChangePassWithGUI(int _ChangePassResultLuaCallback) {
		// Same pattern as StartLoginWithGUI, using ChangePassResultLuaCallback.
		ChangePassResultLuaCallback = _ChangePassResultLuaCallback;
		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformImpl.StartChangePassWithGUI(new IChangePassHandler() {
					@Override
					public void Callback(ChangePassResultInfo _infoObj) {
						final String luaArgStr = _infoObj.toString();
						Activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Log.i(TAG, "执行修改密码回调");
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										ChangePassResultLuaCallback,
										luaArgStr);
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(ChangePassResultLuaCallback);
							}
						});
					}
				});
			}
		});
	}

	public static void StartAccountlawWithGUI(int _StartAccountlawLuaCallback) {
		Log.i(TAG, "GSDKJNI:StartAccountlawWithGUI called");
		// Same pattern as StartLoginWithGUI, with one difference in what reaches Lua, noted below.
		StartAccountlawLuaCallback = _StartAccountlawLuaCallback;
		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformImpl.StartAccountlawWithGUI(new IAccountlawCallBack() {
					@Override
					public void CallBack(
							AccountlawResultInfo accountlawresultinfo) {
						// Only the Status field's string form is sent to Lua, not the whole result
						// object, so Lua receives just the status name.
						final String luaArgStr = accountlawresultinfo.Status.toString();
						Activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Log.i(TAG, "帐号注销回调" + luaArgStr);
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										StartAccountlawLuaCallback,
										luaArgStr);
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(StartAccountlawLuaCallback);
							}
						});						
					}
				});
			}
		});
	}
	
	/**
	 * Builds a PayInfo from the JSON in privateStr and hands it to the PayInfo overload. publicStr
	 * is not read here.
	 */
	public static void StartPayWithGUI(String privateStr, String publicStr,
			int _payResultLuaCallback) {
		PayResultLuaCallback = _payResultLuaCallback;
		PayInfo payInfo = new PayInfo();
		// When parsing fails or a value has the wrong type, Lua is told Failed at once and the
		// callback is released.
		JSONTokener optionJsonTokener = new JSONTokener(privateStr);
		try {
			JSONObject optionJsonObj = (JSONObject) optionJsonTokener
					.nextValue();
			// Each key is optional. An absent key leaves the PayInfo default in place, so "{}"
			// produces a default PayInfo and still starts payment.
			if (optionJsonObj.has("PropName"))
				payInfo.PropName = optionJsonObj.getString("PropName");
			// getLong accepts JSON numbers and numeric strings and truncates fractions. For
			// example 12.5 becomes 12, while a non-numeric value throws JSONException and takes
			// the Failed path.
			if (optionJsonObj.has("PriceInCurrency"))
				payInfo.PriceInCurrency = optionJsonObj
						.getLong("PriceInCurrency");
			if (optionJsonObj.has("PropID"))
				payInfo.PropID = optionJsonObj.getString("PropID");
			if (optionJsonObj.has("ExchangeRate"))
				payInfo.ExchangeRate = optionJsonObj.getLong("ExchangeRate");
			if (optionJsonObj.has("UserID"))
				payInfo.UserID = optionJsonObj.getString("UserID");
			if (optionJsonObj.has("UserAccount"))
				payInfo.UserAccount = optionJsonObj.getString("UserAccount");
			if (optionJsonObj.has("ServerID"))
				payInfo.ServerID = optionJsonObj.getString("ServerID");
			if (optionJsonObj.has("PropDesc"))
				payInfo.PropDesc = optionJsonObj.getString("PropDesc");
			if (optionJsonObj.has("CallbackExtraInfo"))
				payInfo.CallbackExtraInfo = optionJsonObj
						.getString("CallbackExtraInfo");
			// getBoolean accepts true/false or the strings "true"/"false". A value such as 1
			// throws JSONException and ends the flow as Failed.
			if (optionJsonObj.has("IsPhone")){		
				Log.i("GSDKJNI", "IsPhone:" + optionJsonObj.getBoolean("IsPhone"));
				payInfo.IsPhone = optionJsonObj.getBoolean("IsPhone");
			}
			if (optionJsonObj.has("TotalPay"))
				payInfo.TotalPay = optionJsonObj.getLong("TotalPay");
		} catch (JSONException | ClassCastException e) {
			String errorMsg = e.getMessage() + "\r\n"
					+ Util.GetStackTraceString(e);
			Log.e("GSDKJNI", "JSON错误: " + errorMsg);
			PayResultInfo payResultInfo = new PayResultInfo();
			payResultInfo.Status = EPayResultStatus.Failed;
			payResultInfo.InfoStr = errorMsg;
			// On this error path Lua is called directly on the calling thread, without
			// runOnGLThread, and before any UI-thread work starts.
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_payResultLuaCallback, payResultInfo.toString());
			Cocos2dxLuaJavaBridge.releaseLuaFunction(_payResultLuaCallback);
			return;
		}
		Log.i("PlatformJNO", "构建PayInfo:" + payInfo.toString());
		// Hands off to the overload, which sets PayResultLuaCallback again to the same handle and
		// then starts the UI-thread flow.
		GSDKJNI.StartPayWithGUI(payInfo, _payResultLuaCallback);
	}

	/**
	 * Entry point for callers that already hold a PayInfo. It follows the StartLoginWithGUI
	 * pattern and logs the result string before the GL-thread hop.
	 */
	public static void StartPayWithGUI(final PayInfo _payInfo,
			int _payResultLuaCallback) {
		PayResultLuaCallback = _payResultLuaCallback;
		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformImpl.StartPayWithGUI(_payInfo, new IPayHandler() {
					@Override
					public void Callback(PayResultInfo payResultInfo) {
						final String luaArgStr = payResultInfo.toString();
						Log.i("GSDKJNI", "返回给Lua的支付信息:" + luaArgStr);
						Activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										PayResultLuaCallback, luaArgStr);
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(PayResultLuaCallback);
							}
						});
					}
				});
			}
		});
	}

	public static void SetServerID(int ServerID) {
		Log.i("GSDKJNI", "SetServerID:" + ServerID);
		// Passes the int straight to AccountProvider on the calling thread, with no null guard.
		PlatformImpl.AccountProvider.SetServerID(ServerID);
	}

	public static void SetCharacterID(String CharacterID) {
		Log.i("GSDKJNI", "SetCharacterID:" + CharacterID);
		PlatformImpl.AccountProvider.SetCharacterID(CharacterID);
	}

	public static float GetExchangeRate() {
		PayInfo payinfo = new PayInfo();
		// An empty PayInfo is passed only so the platform can choose a pay provider. The rate
		// comes from that provider, not from any order.
		return PlatformImpl.GetPayProvider(payinfo).GetExchangeRate();
	}

	public static String GetExchangeName() {
		PayInfo payinfo = new PayInfo();
		// Chooses the provider the same way GetExchangeRate does, with an empty PayInfo.
		return PlatformImpl.GetPayProvider(payinfo).GetExchangeName();
	}

	// ---------------- End AccountProvider Delegate ------------------//

	// 以下为主版本升级，可选使用
	public static void StartMainVerUpgrade(final String _mainUpgradeInfoJsonStr,
			int mainUpgradeLuaCallback) {

		Log.i("GSDKJNI",
				"StartMainVerUpgrade called <mainUpgradeInfoJsonStr> "
						+ _mainUpgradeInfoJsonStr);
		// Stored before the hop. Parsing happens later inside the UI-thread runnable, not on the
		// calling thread.
		MainUpgradeLuaCallback = mainUpgradeLuaCallback;

		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainUpgradeInfo upgradeInfo = null;

				// Unlike pay and login, a malformed JSON string does not fail the flow. It falls
				// back to a default MainUpgradeInfo and the upgrade check still runs.
				try {
					upgradeInfo = new MainUpgradeInfo(_mainUpgradeInfoJsonStr);
				} catch (JSONException e) {
					Log.e("PlatformJNI ",
							"StartMainVerUpgrade() MainUpgradeInfo处理时出现json错误，采用默认值!");
					upgradeInfo = new MainUpgradeInfo();
				}

				// Uses the platform's MainUpgradeBase directly, not a PlatformImpl method.
				PlatformImpl.MainUpgradeBase.StartMainUpgradeCheck(
						upgradeInfo, new IMainUpgradeHandler() {
							@Override
							public void Callback(
									MainUpgradeResultInfo upgradeInfo) {
								Log.i("GSDKJNI",
										"StartMainUpgradeCheck callback called");
								Activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										// The result is turned into a string inside the GL-thread
										// runnable, unlike the other flows, which convert it
										// before the hop.
										Cocos2dxLuaJavaBridge
												.callLuaFunctionWithString(
														MainUpgradeLuaCallback,
														upgradeInfo.toString());
										Cocos2dxLuaJavaBridge
												.releaseLuaFunction(MainUpgradeLuaCallback);
									}
								});
							}
						});
			}
		});
	}

	public static String GetGSDKAppInfoJson() {
		// Returns the platform's app info as a string, with one field blanked first.
		GSDKAppInfo appInfoObj = PlatformImpl.GetGSDKAppInfo();
		// Tricky: GSDK_PayCallbackURL will not seen by Lua.
		appInfoObj.GSDK_PayCallbackURL = "";
		return appInfoObj.toString();
	}

	public static void SetGSDKAppInfoJson(String _jsonStr) {
		Log.i("GSDKJNI", "SetGSDKAppInfoJson() called <jsonStr> " + _jsonStr);
		GSDKAppInfo appInfo = null;

		try {
			// Parses the JSON into a GSDKAppInfo. On a parse error the default object built below
			// is used in its place.
			appInfo = new GSDKAppInfo(_jsonStr);
		} catch (JSONException e) {
			Log.e("GSDKJNI",
					"SetGSDKAppInfoJson() GSDKAppInfo在做json解析时出现问题，取消操作 <jsonStr> "
							+ _jsonStr);
			// Despite the log text, the operation is not cancelled. This default-constructed
			// object is still passed to SetGSDKAppInfo below, so malformed JSON replaces the
			// platform's app info with defaults.
			appInfo = new GSDKAppInfo();
		}

		PlatformImpl.SetGSDKAppInfo(appInfo);

	}

	public static boolean IsInternalNetworkPlatform() {
		Log.i("GSDKJNI", "IsInternalNetworkPlatform() called");

		// The next several methods log and then delegate synchronously on the calling thread.
		return PlatformImpl.IsInternalNetworkPlatform();
	}

	// 判断当前系统是否支持平台账号
	static public boolean SupportPlatformAccount() {
		Log.i("GSDKJNI", "SupportPlatformAccount() called");

		return PlatformImpl.SupportPlatformAccount();
	}

	// 获取AccountProvider的名字，比如 platform,Local
	static public String GetAccountProviderName() {
		Log.i("GSDKJNI", "GetAccountProviderName() called");
		return PlatformImpl.GetAccountProviderName();
	}

	static public void ShowAgreement() {
		Log.i("GSDKJNI", "ShowAgreement() called");
		// Called directly, with no UI-thread hop, so any UI the platform shows here must tolerate
		// being started from Lua's thread.
		PlatformImpl.ShowAgreement();
	}
	
	static public void ShowPrivateLaw() {
		Log.i("GSDKJNI", "ShowPrivateLaw () called");
		PlatformImpl.ShowPrivateLaw();
	}

	static public boolean CreateQrPng(String string, int preWidth, int preHeight, 
			String savePath, String saveName){
		Log.i("GSDKJNI", "CreateQrPng() called");
		// Forwards all arguments unchanged. The boolean returned to Lua is whatever the platform
		// reports.
		return PlatformImpl.CreateQrPng(string, preWidth, preHeight, savePath, saveName);
	}
	////////////登陆//////////////////
	public static void StartTelnorelLoginWithGUI( String optionJsonStr,
			int _TELNORELLoginResultLuaCallback) {
		Log.i(TAG, "GSDKJNI:StartTelnorelLoginWithGUI called");
		// Stored before parsing, but the error path below uses the parameter directly, so both
		// refer to the same handle.
		TELNORELLoginResultLuaCallback = _TELNORELLoginResultLuaCallback;
		// The JSON is parsed on the calling thread before the hop to the UI thread. On a parse
		// error Lua is told Failed at once and the handle is released.
		TelnoRelLoginInfo info  = new TelnoRelLoginInfo();
		JSONTokener optionJsonTokener = new JSONTokener(optionJsonStr);
		try {
			// isPhone is the only key read. Any other keys are ignored, and an absent key leaves
			// the TelnoRelLoginInfo default.
			JSONObject optionJsonObj = (JSONObject) optionJsonTokener.nextValue();
			if (optionJsonObj.has("isPhone")){
				info.isPhone = optionJsonObj.getBoolean("isPhone");
			}
		} catch (JSONException | ClassCastException e) {
			String errorMsg = e.getMessage() + "\r\n" + Util.GetStackTraceString(e);
			Log.e("GSDKJNI", "JSON错误: " + errorMsg);
			TelnorelLoginResultInfo resultInfo = new TelnorelLoginResultInfo();
			resultInfo.Status = ELoginResultStatus.Failed;
			// The Failed result object carries only the status set here. Its other fields keep
			// their defaults.
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_TELNORELLoginResultLuaCallback, resultInfo.toString());
			Cocos2dxLuaJavaBridge.releaseLuaFunction(_TELNORELLoginResultLuaCallback);
			return;
		}
		// info is effectively final after parsing, which lets the anonymous runnable capture it.
		Activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PlatformImpl.StartTelnorelLoginWithGUI(info, new ITelnorelLoginCallBack() {
					
					@Override
					public void CallBack(
							TelnorelLoginResultInfo youguloginresultinfo) {
						// Same conversion, GL-thread call and release steps as StartLoginWithGUI,
						// with the result logged first.
						final String resultStr =youguloginresultinfo.toString();
						Log.i(TAG, "StartTelnorelLoginWithGUI结果: " + resultStr);
						Activity.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										TELNORELLoginResultLuaCallback, resultStr);
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(TELNORELLoginResultLuaCallback);
							}
						});
					}
				});
			}
		});
	}
	
	///////////微信登陆相关/////////////////    
	public static void StartWXLoginWithGUI(String optionJsonStr,int _WXLoginResultLuaCallback){
		Log.i(TAG, "GSDKJNI:StartWXLoginWithGUI called");
		// Same structure as StartTelnorelLoginWithGUI, but with WeChat login types and
		// WXLoginResultLuaCallback.
		WXLoginResultLuaCallback = _WXLoginResultLuaCallback;
		
		WXLoginInfo  info = new WXLoginInfo();
		JSONTokener optionJsonTokener = new JSONTokener(optionJsonStr);
		try {
			// Same parsing rule as the Telnorel login. A top-level value that is not a JSON object is
			// not accepted as options.
			JSONObject optionJsonObj = (JSONObject) optionJsonTokener.nextValue();
			if (optionJsonObj.has("isPhone")){
				info.isPhone = optionJsonObj.getBoolean("isPhone");
			}
		} catch (JSONException | ClassCastException e) {
			String errorMsg = e.getMessage() + "\r\n" + Util.GetStackTraceString(e);
			Log.e("GSDKJNI", "JSON错误: " + errorMsg);
			WXLoginResultInfo resultInfo = new WXLoginResultInfo();
			// WXLoginResultStatus is used here, unlike the ELoginResultStatus in the Telnorel
			// error path.
			resultInfo.Status = WXLoginResultStatus.Failed;
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_WXLoginResultLuaCallback, resultInfo.toString());
			Cocos2dxLuaJavaBridge.releaseLuaFunction(_WXLoginResultLuaCallback);
			return;
		}
		
		// The UI-thread hop happens only after parsing succeeds, so the error path above never
		// reaches the platform.
		Activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PlatformImpl.StartWXLoginWithGUI(info, new IWXLoginHandler() {
					
					@Override
					public void CallBack(WXLoginResultInfo wxloginresultinfo) {
						// The result is turned into a string before the GL-thread hop, and the
						// handle is released after its single call.
						final String resultStr = wxloginresultinfo.toString();
						Activity.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
										WXLoginResultLuaCallback, resultStr);
								Cocos2dxLuaJavaBridge
										.releaseLuaFunction(WXLoginResultLuaCallback);
							}
							
						});
					}
				});
			}
		});
	}
	
	public static void ChangeWXLoginAccountUUID(){
		Log.i(TAG, "GSDKJNI:ChangeWXLoginAccountUUID called");
		// Synchronous delegation with no Lua callback, so the caller gets no notice of when or
		// whether it finished.
		PlatformImpl.ChangeWXLoginAccountUUID();
		
	}
      
      
}
