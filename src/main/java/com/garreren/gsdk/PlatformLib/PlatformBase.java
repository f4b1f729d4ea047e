/*
 * Base platform layer whose Initialize reads the package version and GSDK settings from manifest
 * meta-data, builds the pay callback URL, starts an asynchronous server-time request, and
 * initialises the device provider and upgrader. The reply sets a static server-minus-local offset
 * that GetServerTimeStamp adds to the device clock. Device, account and pay requests go to
 * provider fields assigned from outside; a null provider only logs, except device queries, which
 * report ProviderNotAvailable. GetGSDKAppInfo and SetGSDKAppInfo copy settings out and merge
 * non-empty values back in.
 */
package com.garreren.gsdk.PlatformLib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.garreren.gsdk.core.GSDKAppInfo;
import com.garreren.gsdk.core.account.IAccountProvider;
import com.garreren.gsdk.core.account.bind.IBindHandler;
import com.garreren.gsdk.core.account.changePass.IChangePassHandler;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.core.account.regist.IRegistHandler;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;
import com.garreren.gsdk.core.device.EGetDeviceInfoStatus;
import com.garreren.gsdk.core.device.GetDeviceInfoResultInfo;
import com.garreren.gsdk.core.device.IDeviceProvider;
import com.garreren.gsdk.core.device.IGetDeviceInfoHandler;
import com.garreren.gsdk.core.mainUpgrade.MainUpgradeBase;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.PlatformLib.pay.IPayProvider;
import com.garreren.gsdk.PlatformLib.pay.PayInfo;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.Util;

public abstract class PlatformBase implements IPlatform
{
    /**
     * Creates the upgrader before Initialize needs it. Inside methods the name MainUpgradeBase
     * means this field, because a variable obscures a type of the same name, so
     * MainUpgradeBase.Initialize(this) calls the instance, while new MainUpgradeBase() here names
     * the class.
     */
    public PlatformBase()
    {
        MainUpgradeBase = new MainUpgradeBase();
    }

    /**
     * Used for the missing-key error logs; most other logs use getClass().getSimpleName(), which
     * gives the runtime subclass name.
     */
    public static String TAG = PlatformBase.class.getSimpleName();//Log Tag

    //静态变量,记录服务器时间戳
    private static long serverTimeWhenSync = 0;//同步时的服务器时间戳 (秒)
    private static long localTimeWhenSync = 0;//得到(获取到)与服务器时间的同步之时 当前设备(手机)的时间戳 (秒)
    /**
     * Static, so one offset is shared by every instance, and only the time callback in Initialize
     * writes it. Example: server 5000 and local 4990 give 10.
     */
    private static long deltaTimeC2S = 0;//服务器时间 与 当前设备(手机)时间 之间的差值(秒): deltaTime = serverTime - localTime;当两个时间相等,则该值为0;

    public Activity MainActivity;
    public View MainView;
    public Bundle AppInfoBundle;
    /**
     * Never assigned in this class; subclasses or callers set these, and every use below is
     * null-checked. DeviceProvider must be set before Initialize to receive its Initialize call.
     */
    public IDeviceProvider DeviceProvider;
    public IAccountProvider AccountProvider;
    public IPayProvider PayProvider;
    public MainUpgradeBase MainUpgradeBase;

    /**
     * Filled in Initialize from package info and manifest meta-data; a key missing from the
     * manifest leaves its field null and only logs an error.
     */
    public String Package_VersionName;
    public int Package_VersionCode;
    public String GSDK_PackageName;
    public String GSDK_GameName;
    public String GSDK_GameID;
    public String GSDK_ChannelName;
    public String GSDK_ChannelID;
    private boolean isHYSG;//AndroidManifest中含有HYSG配置时,使用另一个支付回调地址
    public String GSDK_AuthKey;
    public String GSDK_PayCallbackURL;
    public String GSDK_PayKey;

    /**
     * Must run where a dialog can be shown, since it opens a ProgressDialog on the activity. The
     * activity is stored first because every later step depends on it.
     */
    @Override
    public void Initialize(Activity activity, View gameView)
    {
        MainActivity = activity;
        MainView = gameView;

        GSDK_PackageName = MainActivity.getApplicationContext().getPackageName();

        try
        {
            // GET_META_DATA is required for metaData to be filled; without it the bundle reads
            // below would see null.
            ApplicationInfo appInfo = MainActivity.getPackageManager().getApplicationInfo
                    (MainActivity.getPackageName(), PackageManager.GET_META_DATA);

            AppInfoBundle = appInfo.metaData;

            PackageInfo pinfo = MainActivity.getPackageManager().getPackageInfo(MainActivity.getPackageName(), 0);
            Package_VersionName = pinfo.versionName;
            Package_VersionCode = pinfo.versionCode;

            Log.i(getClass().getSimpleName(), "PackageVersionName:" + Package_VersionName + "\t PackageVersionCode" + Package_VersionCode);

            if (AppInfoBundle.containsKey("GSDK_GameName"))
            {
                GSDK_GameName = AppInfoBundle.getString("GSDK_GameName");
            } else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_GameName!");
            }
            // IDs are read with get plus String.valueOf because numeric meta-data values are
            // stored as Integer and getString would return null for them; 12 becomes "12".
            if (AppInfoBundle.containsKey("GSDK_GameID"))
            {
                GSDK_GameID = String.valueOf(AppInfoBundle.get("GSDK_GameID"));
            } else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_GameID!");
            }
            if (AppInfoBundle.containsKey("GSDK_ChannelID"))
            {
                GSDK_ChannelID = String.valueOf(AppInfoBundle.get("GSDK_ChannelID"));
            } else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_ChannelID!");
            }
            if (AppInfoBundle.containsKey("GSDK_ChannelName"))
            {
                GSDK_ChannelName = AppInfoBundle.getString("GSDK_ChannelName");
            } else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_ChannelName!");
            }
            if (AppInfoBundle.containsKey("GSDK_AuthKey"))
            {
                GSDK_AuthKey = AppInfoBundle.getString("GSDK_AuthKey");
            } else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_AuthKey!");
            }
            if (AppInfoBundle.containsKey("GSDK_PayKey"))
            {
                GSDK_PayKey = AppInfoBundle.getString("GSDK_PayKey");
            } else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_PayKey!");
            }

            Log.i(getClass().getSimpleName(), "GSDK_GameName:" + GSDK_GameName + "\t GSDK_GameID:" + GSDK_GameID);
            Log.i(getClass().getSimpleName(), "GSDK_ChannelName:" + GSDK_ChannelName + "\t GSDK_ChannelID:" + GSDK_ChannelID);

            // Only the presence of the HYSG key matters; its value is ignored.
            isHYSG = AppInfoBundle.containsKey("HYSG");

            // Example: channel name AliTV gives .../pay/callback/alitv; otherwise game ID 12 and
            // channel ID 3 give .../pay/callback/12/3.
            if (isHYSG)
            {
                String channelNameL = GSDK_ChannelName.toLowerCase();
                GSDK_PayCallbackURL = "http://callback.example/pay/callback/" + channelNameL;
            } else
            {
                GSDK_PayCallbackURL = "http://api.platform.example/pay/callback/" + GSDK_GameID + "/" + GSDK_ChannelID;
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            // On a lookup failure the settings stay unset, yet the time sync, device setup and
            // upgrade below still run.
            e.printStackTrace();
        }

        // Indeterminate and not cancelable, so it blocks the UI until the time callback dismisses
        // it.
        final ProgressDialog dialog = ProgressDialog.show(MainActivity, "初始化", "连接中...", true);

        Log.i(getClass().getSimpleName(), "GSDK 开始获取服务器时间戳");

        // The handler runs once the request completes; each branch leaves the three time statics
        // consistent and then closes the dialog.
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler()
        {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo)
            {
                String output = httpResponseInfo.Content;
                if (output != null && !output.isEmpty())
                {
                    localTimeWhenSync = System.currentTimeMillis() / 1000;
                    // The reply must be plain decimal seconds; other text falls back to the local
                    // clock.
                    try
                    {
                        serverTimeWhenSync = Long.valueOf(output);
                    } catch (NumberFormatException e)
                    {
                        Log.e(getClass().getSimpleName(), "服务器时间不是数字,采用本地时间");
                        serverTimeWhenSync = localTimeWhenSync;
                    }
                    // Example: reply "5000" at local 4990 gives 10; a non-numeric reply gives 0
                    // because both sides were set equal.
                    deltaTimeC2S = serverTimeWhenSync - localTimeWhenSync;

                    Log.i("INFO", "服务器时间:" + output);
                } else
                {
                    Log.e(getClass().getSimpleName(), "获取服务器时间失败!采用本地时间");
                    localTimeWhenSync = System.currentTimeMillis() / 1000;
                    serverTimeWhenSync = localTimeWhenSync;
                    deltaTimeC2S = 0;
                }

                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        });

        // Starts the request without waiting, so the provider and upgrade steps below run before
        // the server time is known.
        task.execute("http://api.platform.example/api/gettimestamp");

        // Skipped without a log when no provider was assigned before this call.
        if (DeviceProvider != null)
        {
            Log.i(getClass().getSimpleName(), "GSDK 开始初始化-DeviceProvider");
            DeviceProvider.Initialize();
            Log.i(getClass().getSimpleName(), "GSDK 初始化完成-DeviceProvider");
        }

        //尝试更新(主apk)
        MainUpgradeBase.Initialize(this);
    }

    /**
     * This and the hooks below do nothing here. OnActivityResult, OnNewIntent, OnResume, OnPause,
     * OnDestroy, OnAppExiting, CreateQrPng, SupportPlatformAccount, GetAccountProviderName and
     * GetPayProvider have no body in this class, so a concrete subclass must supply them.
     */
    @Override
    public void Deinitialize()
    {
    }

    @Override
    public void OnMainActivityStop()
    {
    }

    @Override
    public void OnMainActivityDestroy()
    {
    }

    @Override
    public void OnGameStarted()
    {
    }

    @Override
    public void OnGameEnding()
    {
    }

    /**
     * Without a provider the handler is called at once, on the caller's thread, with only Status
     * set to ProviderNotAvailable, so callers get a reply even when no provider exists.
     */
    public void StartGetDeviceInfo(IGetDeviceInfoHandler handler)
    {
        Log.i(getClass().getSimpleName(), "StartGetDeviceInfo called");

        if (DeviceProvider != null)
        {
            DeviceProvider.StartGetDeviceInfo(handler);
        } else
        {
            Log.w("PLATFORM", "DeviceProvider not available!");
            GetDeviceInfoResultInfo resultInfo = new GetDeviceInfoResultInfo();
            resultInfo.Status = EGetDeviceInfoStatus.ProviderNotAvailable;
            handler.Callback(resultInfo);
        }
    }

    /**
     * Synchronous counterpart: without a provider it returns a fresh result whose only set field
     * is Status = ProviderNotAvailable.
     */
    public GetDeviceInfoResultInfo GetDeviceInfo()
    {
        Log.i(getClass().getSimpleName(), "GetDeviceInfo called");

        if (DeviceProvider != null)
        {
            return DeviceProvider.GetDeviceInfo();
        } else
        {
            Log.w("PLATFORM", "DeviceProvider not available!");
            GetDeviceInfoResultInfo resultInfo = new GetDeviceInfoResultInfo();
            resultInfo.Status = EGetDeviceInfoStatus.ProviderNotAvailable;
            return resultInfo;
        }
    }

    /**
     * Unlike the device calls, a missing AccountProvider gets only a warning and the handler is
     * never called, so callers must not wait on it.
     */
    public void StartLoginWithGUI(ILoginHandler handler)
    {
        Log.i(getClass().getSimpleName(), "StartLoginWithGUI called");

        if (AccountProvider != null)
        {
            AccountProvider.StartLoginWithGUI(handler);
        } else
        {
            Log.w("PLATFORM", "AccountProvider not available!");
        }
    }

    /**
     * The bind, register, restore-password and change-password calls follow the same pattern:
     * forward to AccountProvider, or log and drop the handler.
     */
    public void StartBindWithGUI(IBindHandler handler)
    {
        Log.i(getClass().getSimpleName(), "StartBindWithGUI called");
        if (AccountProvider != null) AccountProvider.StartBindWithGUI(handler);
        else Log.w("PLATFORM", "AccountProvider not available!");
    }

    public void StartRegistWithGUI(IRegistHandler handler)
    {
        if (AccountProvider != null) AccountProvider.StartRegistWithGUI(handler);
        else Log.w("PLATFORM", "AccountProvider not available!");
    }

    public void StartRestorePassWithGUI(IRestorePassHandler handler)
    {
        if (AccountProvider != null) AccountProvider.StartRestorePassWithGUI(handler);
        else Log.w("PLATFORM", "AccountProvider not available!");
    }

    public void StartChangePassWithGUI(IChangePassHandler handler)
    {
        if (AccountProvider != null) AccountProvider.StartChangePassWithGUI(handler);
        else Log.w("PLATFORM", "AccountProvider not available");
    }

    /**
     * Uses the PayProvider field, not GetPayProvider(payInfo); if the field is null the handler is
     * not called.
     */
    public void StartPayWithGUI(PayInfo payInfo, IPayHandler handler)
    {
        Log.i(getClass().getSimpleName(), "StartPayWithGUI called");

        if (PayProvider != null)
        {
            PayProvider.StartPayWithGUI(payInfo, handler);
        } else
        {
            Log.w("PLATFORM", "PayProvider not available!");
        }
    }

    /**
     * Adds the static offset to the device clock in seconds. Example: local 4995 with offset 10
     * returns 5005; before any reply the offset is 0 or the value left by an earlier sync.
     */
    public long GetServerTimeStamp()
    {
        Log.i(getClass().getSimpleName(), "GetServerTimeStamp called");
        return (System.currentTimeMillis() / 1000) + deltaTimeC2S;
    }

    public boolean IsHYSG()
    {
        return isHYSG;
    }

    /**
     * Returns a new object holding the current settings; isHYSG and the time offset are not
     * included.
     */
    public GSDKAppInfo GetGSDKAppInfo()
    {
        GSDKAppInfo gsdkAppInfo = new GSDKAppInfo();
        gsdkAppInfo.Package_VersionName = Package_VersionName;
        gsdkAppInfo.Package_VersionCode = Package_VersionCode;
        gsdkAppInfo.GSDK_ChannelID = GSDK_ChannelID;
        gsdkAppInfo.GSDK_ChannelName = GSDK_ChannelName;
        gsdkAppInfo.GSDK_PayCallbackURL = GSDK_PayCallbackURL;
        gsdkAppInfo.GSDK_PackageName = GSDK_PackageName;
        gsdkAppInfo.GSDK_GameName = GSDK_GameName;
        gsdkAppInfo.GSDK_GameID = GSDK_GameID;
        gsdkAppInfo.GSDK_AuthKey = GSDK_AuthKey;
        gsdkAppInfo.GSDK_PayKey = GSDK_PayKey;

        return gsdkAppInfo;
    }

    /**
     * Only non-empty strings and a non-zero version code overwrite, so a value cannot be cleared
     * through here. Changing the game or channel ID does not rebuild GSDK_PayCallbackURL; pass
     * that field too if it must change.
     */
    public void SetGSDKAppInfo(GSDKAppInfo gsdkAppInfo)
    {
        if (!Util.StringIsNullOrEmpty(gsdkAppInfo.Package_VersionName))
            this.Package_VersionName = gsdkAppInfo.Package_VersionName;
        if (gsdkAppInfo.Package_VersionCode != 0)
            this.Package_VersionCode = gsdkAppInfo.Package_VersionCode;
        if (!Util.StringIsNullOrEmpty(gsdkAppInfo.GSDK_ChannelID))
            this.GSDK_ChannelID = gsdkAppInfo.GSDK_ChannelID;
        if (!Util.StringIsNullOrEmpty(gsdkAppInfo.GSDK_ChannelName))
            this.GSDK_ChannelName = gsdkAppInfo.GSDK_ChannelName;
        if (!Util.StringIsNullOrEmpty(gsdkAppInfo.GSDK_PayCallbackURL))
            this.GSDK_PayCallbackURL = gsdkAppInfo.GSDK_PayCallbackURL;
        if (!Util.StringIsNullOrEmpty(gsdkAppInfo.GSDK_PackageName))
            this.GSDK_PackageName = gsdkAppInfo.GSDK_PackageName;
        if (!Util.StringIsNullOrEmpty(gsdkAppInfo.GSDK_GameName))
            this.GSDK_GameName = gsdkAppInfo.GSDK_GameName;
        if (!Util.StringIsNullOrEmpty(gsdkAppInfo.GSDK_GameID))
            this.GSDK_GameID = gsdkAppInfo.GSDK_GameID;
        if (!Util.StringIsNullOrEmpty(gsdkAppInfo.GSDK_AuthKey))
            this.GSDK_AuthKey = gsdkAppInfo.GSDK_AuthKey;
        if (!Util.StringIsNullOrEmpty(gsdkAppInfo.GSDK_PayKey))
            this.GSDK_PayKey = gsdkAppInfo.GSDK_PayKey;
    }
}
