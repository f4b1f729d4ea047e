package com.telnorel.account;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.garreren.gsdk.core.BoolCallBack;
import com.garreren.gsdk.PlatformLib.IPlatform;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.PlatformLib.account.AccountProviderBase;
import com.garreren.gsdk.core.account.IAccountProvider;
import com.garreren.gsdk.core.account.ResetIDCardActivity;
import com.garreren.gsdk.core.account.bind.BindResultInfo;
import com.garreren.gsdk.core.account.bind.EAccountBindMode;
import com.garreren.gsdk.core.account.bind.EBindResultStatus;
import com.garreren.gsdk.core.account.bind.IBindHandler;
import com.garreren.gsdk.core.account.changePass.IChangePassHandler;
import com.garreren.gsdk.core.account.login.ELoginResultStatus;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.PlatformLib.account.login.LoginResultInfo;
import com.garreren.gsdk.core.account.regist.IRegistHandler;
import com.garreren.gsdk.PlatformLib.account.regist.RegistResultInfo;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;
import com.garreren.gsdk.PlatformLib.account.restorePass.RestorePassResultInfo;
import com.telnorel.account.activity.RegistActivity;
import com.telnorel.account.activity.RestorePassActivity;
import com.telnorel.account.core.IListener;

import org.json.JSONException;

/**
 * TelnorelAccountProvider provides the account feature
 */
public class TelnorelAccountProvider extends AccountProviderBase implements IAccountProvider {
    /**
     *URL of sms
     */
    public static String SMSUrl = "http://sms.provider.example/";
    public PlatformBase PlatformImpl;
    /**
     * Holds the login handler for BackToGame, which runs from ID-card callbacks that don't carry
     * it. Only the handler from the latest StartLoginWithGUI is kept.
     */
    ILoginHandler finalhandler;

    /**
     * constructor
     * @param platform impl of platform
     */
    public TelnorelAccountProvider(IPlatform platform) {
        // The casts below require platform to be a PlatformBase; any other IPlatform throws
        // ClassCastException here.
        super(platform);
        // These are static fields, so every provider shares them and the last one constructed sets
        // the platform both activities see.
        RegistActivity.PlatformImpl = (PlatformBase) platform;
        RestorePassActivity.PlatformImpl = (PlatformBase) platform;
        this.PlatformImpl = (PlatformBase) platform;
    }
    /**
     * safeLoginCallback
     * @param handler handler of login
     * @param loginResultInfo the result of login
     */
    private void safeLoginCallback(ILoginHandler handler, LoginResultInfo loginResultInfo) {
        // A missing handler is only logged, so a result with no listener does not break the
        // callback chain.
        if (handler != null) {
            handler.Callback(loginResultInfo);
        } else {
            Log.w("TelnorelAccountProvider", "ILoginHandler 为空");
        }
    }
    /**
     * Initialize the AccountManager
     */
    @Override
    public void Initialize() {
        // Reads PlatformImpl.MainActivity, so the platform's main activity must be set before
        // Initialize is called.
        AccountManager.Initialize(PlatformImpl.MainActivity);
        AccountManager.SetPlatformBase(PlatformImpl);
    }
    /**
     * reports a successful login with the current account to the stored login handler
     */
    void BackToGame() {
        LoginResultInfo loginResultInfo = new LoginResultInfo();
        // Carries AccountInfo as filled in by the login success listener, and always reports
        // Succeed.
        loginResultInfo.AccountInfo = this.AccountInfo;
        loginResultInfo.Status = ELoginResultStatus.Succeed;
        safeLoginCallback(finalhandler, loginResultInfo);
    }
    /**
     * the Login UI which use GarrerenGameSDKGui
     * @param handler handler of login
     */
    @Override
    public void StartLoginWithGUI(final ILoginHandler handler) {
        // Stored before TryLogin because the success path reaches BackToGame without the handler
        // parameter.
        finalhandler = handler;
        // The first listener runs on a confirmed login and fills AccountInfo. The second gets the
        // raw result: 0 success, 1 cancelled, anything else failed.
        GarrerenGameSDKGui.TryLogin(this.PlatformImpl.MainActivity, new IListener() {
            @Override
            public void Callback(int loginResultStatus) {
                //登录成功回调
                AccountInfo.Username = AccountManager.GetUsername();
                AccountInfo.Password = AccountManager.GetPassword();
                AccountInfo.UID = String.valueOf(AccountManager.GetUID());
                // A JSONException is only printed, and login goes on with the keys put before the
                // failure.
                try {
                    AccountInfo.ExtraJson.put("Token", AccountManager.GetToken());
                    AccountInfo.ExtraJson.put("ServerTime", AccountManager.GetServerTime());
                    AccountInfo.ExtraJson.put("Age",AccountManager.GetAge());
                    AccountInfo.ExtraJson.put("GameLimit",AccountManager.GetGameLimit());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If true, success is reported only after the ID-card screen calls back. If false,
                // it is reported at once.
                PlatformImpl.TryGetIDCard(new BoolCallBack() {

                    @Override
                    public void Callback(boolean success) {
                        if (success) {//成功：打开身份证信息页面
                            Intent intent = new Intent(PlatformImpl.MainActivity, ResetIDCardActivity.class);
                            // CLEAR_TOP reuses an ID-card screen already in the task instead of
                            // stacking another one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("type", PlatformImpl.CurLoginType);
                            intent.putExtra("uid", PlatformImpl.loginUID);
                            // Both statics are shared by every ResetIDCardActivity, so a second
                            // login overwrites them.
                            ResetIDCardActivity.platformBase = PlatformImpl;
                            PlatformImpl.MainActivity.startActivity(intent);
                            // callbackData is ignored: any outcome of the ID-card screen returns
                            // to the game as a successful login.
                            ResetIDCardActivity.callback = new BoolCallBack() {
                                @Override
                                public void Callback(boolean callbackData) {
                                    BackToGame();
                                }
                            };
                        }
                        else {
                            BackToGame();
                        }
                    }
                });
            }
        }, new IListener() {
            @Override
            public void Callback(int loginStatus) {
                //登录结果回调函数
                if (loginStatus == 0) { //登录成功返回
                    // Set before CheckIDCard because the ID-card screen intent later reads
                    // CurLoginType and loginUID as extras.
                    PlatformImpl.CurLoginType = 1;
                    PlatformImpl.loginUID = "" + AccountManager.GetUID();
                    //调用API 判定是否需要填写身份证信息
                    CheckIDCard(handler);
                } else if (loginStatus == 1) {//取消登录返回
                    Toast.makeText(PlatformImpl.MainActivity, "登录取消", Toast.LENGTH_LONG).show();
                    LoginResultInfo loginResultInfo = new LoginResultInfo();
                    loginResultInfo.Status = ELoginResultStatus.Cancelled;
                    // Cancel and failure report through the handler parameter, not finalhandler.
                    safeLoginCallback(handler, loginResultInfo);
                } else {//登录失败返回
                    Toast.makeText(PlatformImpl.MainActivity, "登录失败", Toast.LENGTH_LONG).show();
                    LoginResultInfo loginResultInfo = new LoginResultInfo();
                    loginResultInfo.Status = ELoginResultStatus.Failed;
                    safeLoginCallback(handler, loginResultInfo);
                }
            }
        });
    }

    private void CheckIDCard(final ILoginHandler handler) {
        // A false answer ends the login as Failed. Only a true answer continues through
        // OnLoginSuccess.
        AccountManager.PlatformImpl.CheckIDCard(new BoolCallBack() {
            @Override
            public void Callback(boolean data) {
                if (data) {
                    GarrerenGameSDKGui.OnLoginSuccess(0);
                } else {
                    LoginResultInfo loginResultInfo = new LoginResultInfo();
                    loginResultInfo.Status = ELoginResultStatus.Failed;
                    safeLoginCallback(handler, loginResultInfo);
                    Toast.makeText(PlatformImpl.MainActivity, "身份验证失败", Toast.LENGTH_LONG).show();
                }
            }
        },false,0L);
    }

    /**
     * the Bind UI which use GarrerenGameSDKGui
     * @param handler handler of bind
     */
    @Override
    public void StartBindWithGUI(final IBindHandler handler) {
        // No success listener is passed. BindState 0 is a finished login; 1 is a cancel and any
        // other state a failure, as in the login flow.
        GarrerenGameSDKGui.TryLogin(this.PlatformImpl.MainActivity, null, new IListener() {
            @Override
            public void Callback(int BindState) {
                if (BindState != 0) {
                    BindResultInfo bindResultInfo = new BindResultInfo();
                    bindResultInfo.Status = BindState == 1 ? EBindResultStatus.Cancelled : EBindResultStatus.Failed;
                    handler.Callback(bindResultInfo);
                    return;
                }
                //登录成功回调
                AccountInfo.Username = AccountManager.GetUsername();
                AccountInfo.Password = AccountManager.GetPassword();
                AccountInfo.UID = String.valueOf(AccountManager.GetUID());
                try {
                    AccountInfo.ExtraJson.put("Token", AccountManager.GetToken());
                    AccountInfo.ExtraJson.put("ServerTime", AccountManager.GetServerTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Marked logged in before the status is picked, so a finished login's result always
                // carries a logged-in account.
                AccountInfo.LoggedIn = true;

                BindResultInfo bindResultInfo = new BindResultInfo();
                bindResultInfo.AccountInfo = AccountInfo;
                // AlreadyBinded comes from the Binded flag already on AccountInfo; this flow never
                // sets it.
                if (AccountInfo.Binded == true) {
                    bindResultInfo.Status = EBindResultStatus.AlreadyBinded;
                } else {
                    bindResultInfo.Status = EBindResultStatus.Succeed;
                }
                // handler must be non-null; a null one throws NullPointerException here.
                handler.Callback(bindResultInfo);
            }
        });
    }
    /**
     * the regist UI which use GarrerenGameSDKGui
     * @param handler handler of regist
     */
    @Override
    public void StartRegistWithGUI(final IRegistHandler handler) {
        GarrerenGameSDKGui.TryRegist(this.PlatformImpl.MainActivity, new IListener() {

            @Override
            public void Callback(int registStatus) {
                RegistResultInfo registResultInfo = new RegistResultInfo();
                // registStatus is ignored. All fields are read from AccountManager when the
                // callback fires.
                registResultInfo.Username = AccountManager.GetUsername();
                registResultInfo.Password = AccountManager.GetPassword();
                registResultInfo.UID = AccountManager.GetUID();
                registResultInfo.LoggedIn = AccountManager.IsLogin();
                handler.Callback(registResultInfo);
            }
        });
    }

    /**
     * the RestorePass UI which use GarrerenGameSDKGui
     * @param handler handler of RestorePass
     */
    @Override
    public void StartRestorePassWithGUI(final IRestorePassHandler handler) {
        GarrerenGameSDKGui.TryRestorePass(this.PlatformImpl.MainActivity, new IListener() {

            @Override
            public void Callback(int status) {//设置成功的回调
                RestorePassResultInfo restorePassResultInfo = new RestorePassResultInfo();
                // status is ignored. The result reflects AccountManager's state at callback time.
                restorePassResultInfo.Username = AccountManager.GetUsername();
                restorePassResultInfo.Password = AccountManager.GetPassword();
                restorePassResultInfo.UID = AccountManager.GetUID();
                restorePassResultInfo.LoggedIn = AccountManager.IsLogin();
                handler.Callback(restorePassResultInfo);
            }
        });
    }

    /**
     * the ChangePass UI, not supported
     * @param handler handler of ChangePass
     */
    @Override
    public void StartChangePassWithGUI(IChangePassHandler handler) {
    }

    /**
     * get the bind mode
     * @return the result
     */
    @Override
    public EAccountBindMode GetAccountBindMode() {
        // Login mode matches StartBindWithGUI, which runs the login UI to bind.
        return EAccountBindMode.Login;
    }

    /**
     * if Login UI is available
     * @return the result
     */
    @Override
    public boolean GuiAvailableLogin() {
        return true;
    }

    /**
     * if Bind UI is available
     * @return the result
     */
    @Override
    public boolean GuiAvailableBind() {
        return true;
    }

    /**
     * if Regist UI is available
     * @return the result
     */
    @Override
    public boolean GuiAvailableRegist() {
        return false;
    }

    /**
     * if ChangePass UI is available
     * @return the result
     */
    @Override
    public boolean GuiAvailableChangePass() {
        return false;
    }

    /**
     * if RestorePass UI is available
     * @return the result
     */
    @Override
    public boolean GuiAvailableRestorePass() {
        return true;
    }
}
