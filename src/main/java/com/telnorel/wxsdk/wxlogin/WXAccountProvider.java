/*
 * Runs a WeChat-based account login for a game SDK and reports the outcome through IWXLoginHandler
 * callbacks. startWXLoginAccount either sends a WeChat SDK auth request (phone mode) or asks the
 * server for a login type, after which AutoLogin checks whether the device UUID already maps to an
 * account and otherwise GetWXLoginUrl fetches a QR code shown as a bitmap or web page. While the
 * QR screen is up, PollLoginStatus runs QueryStatusTask every 5 seconds until success or a
 * 120-second timeout. Success paths from AutoLogin, FinishCurrentLogin and WxPhoneLogin go through
 * LoginEvent, which may open an MI account prompt; otherwise CheckedLoginEvent, OnSuccess and
 * BackToGame run the ID-card checks and deliver the result with token data. Shared mutable state
 * includes logintype, which picks the endpoints, the static token and server time, resultInfo and
 * the progress dialog.
 */
package com.telnorel.wxsdk.wxlogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.garreren.gsdk.core.BoolCallBack;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.PlatformUtil;
import com.garreren.gsdk.core.account.ResetIDCardActivity;
import com.garreren.gsdk.core.account.SetIDCardActivity;
import com.garreren.gsdk.core.account.WXLogin.IWXAccountProvider;
import com.garreren.gsdk.core.account.WXLogin.IWXLoginHandler;
import com.garreren.gsdk.core.account.WXLogin.WXAccountProviderBase;
import com.garreren.gsdk.core.account.WXLogin.WXLoginAccountInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultStatus;
import com.garreren.gsdk.core.account.activity.AutoLoginActivity;
import com.garreren.gsdk.core.account.login.ELoginResultStatus;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.PlatformLib.account.login.LoginResultInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telnorel.base.util.CryptoUtil;
import com.telnorel.base.util.EHttpResponseStatus;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.Util;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initialize must run before the other methods, because it supplies Platform, MainActivity, the
 * UUID factory and the WeChat API object that the login paths use.
 */
public class WXAccountProvider extends WXAccountProviderBase implements IWXAccountProvider
{
    public static String TAG = WXAccountProvider.class.getSimpleName();
    /**
     * Set to this object by Initialize and null until then; if several providers are initialized,
     * it holds the last one.
     */
    public static WXAccountProvider instance;
    public LoginResultInfo loginresultInfo;
    /**
     * internalToken and serverTime are static and are overwritten by each successful status-1
     * response in QueryStatusTask, AutoLogin or WxPhoneLogin; BackToGame copies whatever values
     * were written last into the result's ExtraJson.
     */
    private static String internalToken;
    private static long serverTime;

    /**
     * Receives the final outcome of a login started by startWXLoginAccount, through
     * dispatchCurrentLoginResult; OnFailed, BackToGame and the QR failure paths all report here.
     */
    private IWXLoginHandler curIWXLoginHandler;
    /**
     * Receives only the poll outcomes (success or timeout) from QueryStatusTask, and is replaced
     * each time PollLoginStatus is called.
     */
    private IWXLoginHandler curPollHandler;

    /**
     * Both base URLs end in '?', so callers append query parameters directly with no separator.
     */
    private static String GetTypeUrl = "http://api.platform.example/api/logintypeByChannel?";
    private static String WxPhoneUrl = "http://wx.login.example/wx/phone-callback?";

    private String LoginUrl()
    {
        // Any logintype other than 1 selects the web variant. This endpoint serves both AutoLogin,
        // which adds GameID and uuid, and checkWXLogin, which adds only uuid.
        return logintype == 1 ?//逻辑运算符的优先级高于条件运算符
                "http://wx.login.example/wx/game-islogin?" :
                "http://wx.login.example/wx/game-isweblogin?";
    }

    private String QrUrl()
    {
        // Chooses the endpoint GetWXLoginUrl calls; the same logintype switch also decides whether
        // GetWXLoginUrl downloads the QR image or opens it as a web page.
        return logintype == 1 ?
                "http://wx.login.example/wx/qr-login?" :
                "http://wx.login.example/wx/qr-weblogin?";
    }

    /**
     * Starts at 1 and is overwritten by the "data" integer from the login-type request in
     * startWXLoginAccount before AutoLogin runs; for example, data = 2 routes later requests to
     * the web endpoints and to GetWebPicture.
     */
    private int logintype = 1;
    private DeviceUuidFactory deviceUuidFactory;

    /**
     * Stays null when WX_APP_ID is empty, which makes startWXLoginAccount skip the phone branch.
     */
    public IWXAPI wx_api;

    public PlatformBase Platform;
    public ProgressDialog dialog;
    public Activity MainActivity;
    /**
     * QueryStatusTask fills this object on a successful poll, FinishCurrentLogin reads its
     * AccountInfo, and CheckedLoginEvent replaces it with a fresh instance that BackToGame finally
     * delivers.
     */
    public WXLoginResultInfo resultInfo = new WXLoginResultInfo();
    /**
     * Milliseconds since the epoch when polling started; cleanPollTimer resets it to 0, and a
     * value of 0 turns off the timeout check in QueryStatusTask.
     */
    public long StartLoginTime = 0;
    public Bitmap bitmap = null;
    /**
     * A new Timer is created for each PollLoginStatus call, since a cancelled java.util.Timer
     * cannot schedule again.
     */
    private Timer timer;
    /**
     * Holds the state value sent with the most recent SendAuth request; it is the MD5 of a prefix
     * plus the platform's server timestamp.
     */
    public String WX_APP_STATE = null;

    //查询登陆的自定义类 每5S查询一次
    public class QueryStatusTask extends TimerTask
    {
        /**
         * Runs on the Timer's thread and only starts the HTTP request; all decisions happen in the
         * response callback below.
         */
        public void run()
        {   //查询登陆状态
            checkWXLogin(DeviceUuidFactory.uuid.toString(),
                    new IHttpRequestHandler() {
                        @Override
                        public void Callback(HttpResponseInfo httpResponseInfo) {
                            // A failed or empty response skips parsing but still reaches the
                            // timeout check, so polling continues until success or timeout even
                            // while the network is down.
                            if (httpResponseInfo.Status == EHttpResponseStatus.Succeed
                                    && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                                int m_stauts = 0;
                                String m_game = "";
                                int m_AccountID = 0;
                                String m_AccountName = "";
                                String m_LoginTime = "";
                                try {
                                    JSONObject m_jsonobj = Util.StringToJSONObj(httpResponseInfo.Content);
                                    // Status 1 means the scan completed and carries account and
                                    // token data; -2, -5 and -6 show a message but leave the timer
                                    // running, and other values are silently ignored until the
                                    // next tick.
                                    m_stauts = m_jsonobj.getInt("stauts");
                                    if (m_stauts == 1) {
                                        JSONObject m_data = m_jsonobj.getJSONObject("data");
                                        m_game = m_data.getString("game");
                                        JSONObject m_account = m_data.getJSONObject("Account");
                                        m_AccountID = m_account.getInt("AccountID");
                                        m_AccountName = m_account.getString("AccountName");
                                        m_LoginTime = m_account.getString("LoginTime");

                                        JSONObject m_token = m_data.getJSONObject("_token");
                                        // The token and server time go into the static fields
                                        // here, so that BackToGame can later attach them to the
                                        // delivered result.
                                        serverTime = m_token.getLong("time");
                                        internalToken = m_token.getString("token");
                                        Log.i("INFO", "login with uid: " + m_AccountID);
                                        Log.i("INFO", "login with time: " + serverTime);
                                        Log.i("INFO", "login with token: <hidden>");
                                    }
                                    else if (m_stauts == -2)
                                    {
                                        ShowMessage("设备信息有误");
                                    }
                                    else if (m_stauts == -5)
                                    {
                                        ShowMessage("当前账号已封号");
                                    }
                                    else if (m_stauts == -6)
                                    {
                                        ShowMessage("当前账号已注销");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Resetting to 0 matters when "stauts" parsed as 1 but a later
                                    // field was missing: without it, a success with half-filled
                                    // account fields would be dispatched.
                                    m_stauts = 0;
                                }

                                // Polling stops before the success is dispatched, and because
                                // cleanPollTimer zeroes StartLoginTime, the timeout branch below
                                // is skipped for this response.
                                if (m_stauts == 1) {
                                    cleanPollTimer();
                                    resultInfo.Status = WXLoginResultStatus.Succeed;
                                    resultInfo.AccountInfo = new WXLoginAccountInfo();
                                    resultInfo.AccountInfo.LoggedIn = true;
                                    resultInfo.AccountInfo.Game = m_game;
                                    resultInfo.AccountInfo.AccountID = String.valueOf(m_AccountID);
                                    resultInfo.AccountInfo.AccountName = m_AccountName;
                                    resultInfo.AccountInfo.LoginTime = m_LoginTime;
                                    cleanPollTimer();
                                    resultInfo.Status = WXLoginResultStatus.Succeed;
                                    resultInfo.AccountInfo = new WXLoginAccountInfo();
                                    resultInfo.AccountInfo.LoggedIn = true;
                                    resultInfo.AccountInfo.Game = m_game;
                                    resultInfo.AccountInfo.AccountID =String.valueOf(m_AccountID);
                                    resultInfo.AccountInfo.AccountName = m_AccountName;
                                    resultInfo.AccountInfo.LoginTime = m_LoginTime;
                                    // The success goes to curPollHandler rather than the login
                                    // handler; the account fields stay in resultInfo, where
                                    // FinishCurrentLogin reads them.
                                    dispatchPollResult(resultInfo, "PollLoginStatus/succeed");
                                }
                            }
                            //超时判断
                            if (StartLoginTime > 0) {
                                long m_elapsedTime = System.currentTimeMillis() - StartLoginTime;
                                Log.i(TAG, "Callback: dealytime:" + m_elapsedTime);
                                if (m_elapsedTime >= 1000 * 120) {
                                    Log.i(TAG, "Callback: 登录已超时");
                                    // The timer stops before OverTime is dispatched so that no
                                    // later tick can produce a second result.
                                    cleanPollTimer();
                                    WXLoginResultInfo m_resultinfo = new WXLoginResultInfo();
                                    m_resultinfo.Status = WXLoginResultStatus.OverTime;
                                    dispatchPollResult(m_resultinfo, "PollLoginStatus/timeout");
                                    return;
                                }
                            }
                        }
                    });


        }
    }

    public WXAccountProvider()
    {

    }

    /**
     * The WeChat API is created from Platform.MainActivity rather than the activity argument, and
     * registerApp is called once with the same app id.
     */
    @Override
    public void Initialize(Activity activity, PlatformBase platform)
    {
        Log.i(TAG, "WXAccountProvider Initialize: ");
        WXAccountProvider.instance = this;
        MainActivity = activity;
        Platform = platform;
        deviceUuidFactory = new DeviceUuidFactory(activity);
        // A static hand-off: SetIDCardActivity reads the platform from this field rather than from
        // its Intent.
        SetIDCardActivity.platformBase = platform;
        // With an empty WX_APP_ID no WeChat API is created, so only the QR-code flow is available.
        if (Platform.WX_APP_ID.length() > 0) {
            wx_api = WXAPIFactory.createWXAPI(Platform.MainActivity, Platform.WX_APP_ID);
            wx_api.registerApp(Platform.WX_APP_ID);
        }

    }

    /**
     * Prefers the platform's login activity, falls back to the activity passed to Initialize, and
     * returns null if neither is set; callers that show UI must handle null.
     */
    private Activity getCurrentActivity()
    {
        if (Platform != null && Platform.LoginMainActivity != null)
        {
            return Platform.LoginMainActivity;
        }
        return MainActivity;
    }

    /**
     * A null handler does not throw: the result is dropped and the source tag is logged so the
     * lost outcome can be traced.
     */
    private void dispatchLoginResult(IWXLoginHandler handler, WXLoginResultInfo resultInfo, String source)
    {
        if (handler != null)
        {
            handler.CallBack(resultInfo);
            return;
        }
        Log.w(TAG, "dispatchLoginResult 跳过，handler 为空: " + source);
    }

    private void dispatchCurrentLoginResult(WXLoginResultInfo resultInfo, String source)
    {
        dispatchLoginResult(curIWXLoginHandler, resultInfo, source);
    }

    private void dispatchPollResult(WXLoginResultInfo resultInfo, String source)
    {
        dispatchLoginResult(curPollHandler, resultInfo, source);
    }

    /**
     * Null or empty messages are ignored. The toast is posted through runOnUiThread because Toast
     * must be built on the UI thread and this method is called from HTTP and timer callbacks;
     * exceptions inside the runnable are logged, not rethrown.
     */
    private void showToastSafely(final String message)
    {
        if (Util.StringIsNullOrEmpty(message))
        {
            return;
        }
        final Activity activity = getCurrentActivity();
        if (activity == null)
        {
            Log.w(TAG, "showToastSafely 跳过，activity 为空: " + message);
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                catch (Exception e)
                {
                    Log.e(TAG, "showToastSafely 异常", e);
                }
            }
        });
    }

    /**
     * The handler is stored first so that every OnFailed below, including those in asynchronous
     * callbacks, reports to this caller.
     */
    @Override
    public void startWXLoginAccount(WXLoginInfo loginInfo, IWXLoginHandler handler)
    {
        Log.i(TAG, MessageFormat.format("startWXLoginAccount: {0} {1}", loginInfo.isPhone, Platform.WX_APP_ID));
        curIWXLoginHandler = handler;
        Activity activity = getCurrentActivity();

        // The phone branch needs all three conditions; if any is missing, the method falls through
        // to the QR-code flow even when isPhone is true.
        if (loginInfo.isPhone && Platform.WX_APP_ID.length() > 0 && wx_api != null) {

            WX_APP_STATE = CryptoUtil.MD5("wechat_sdk_" + Platform.GetServerTimeStamp());

            try
            {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = WX_APP_STATE;
                // A false return from sendReq means the request was not handed to WeChat; in every
                // case the method returns here, and the auth code is handled elsewhere, through
                // WxPhoneLogin.
                if (!wx_api.sendReq(req))
                {
                    OnFailed("微信拉起失败，请稍后重试");
                }
                return;
            }
            catch (Exception e)
            {
                Log.e(TAG, "startWXLoginAccount 调用微信异常", e);
                OnFailed("微信调用失败，请先确认微信可用");
                return;
            }
        }

        // The QR flow needs an activity to host the progress dialog, so a null activity fails fast
        // before any request is made.
        if (activity == null)
        {
            OnFailed("登录界面未准备好，请重试");
            return;
        }
        //获得登录类型
        dialog = ProgressDialog.show(activity, "", "请稍等...", true);

        // The dialog opened above stays visible through AutoLogin and GetWXLoginUrl; it is
        // dismissed by their failure paths, by an AutoLogin match, or when the QR picture is
        // ready.
        HttpRequestTask httprequest = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed
                        && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                    try {
                        Log.i(TAG, "Callback: Content:" + httpResponseInfo.Content);
                        JSONObject jo = Util.StringToJSONObj(httpResponseInfo.Content);

                        // logintype must be set before AutoLogin, because LoginUrl and QrUrl read
                        // it when building their URLs.
                        logintype = jo.getInt("data");
                        AutoLogin();
                    } catch (JSONException e) {
                        DismissDialog();
                        e.printStackTrace();
                        OnFailed("获取登录类型失败(2)");
                    }
                } else {
                    DismissDialog();
                    OnFailed("获取登录类型失败(1)");
                }
            }

        });

        // The channel name is appended unescaped after the '?' already present in GetTypeUrl.
        httprequest.execute(GetTypeUrl + "channel=" + Platform.GSDK_ChannelName);
    }

    @Override
    public void ChangeWXLoginAccountUUID() {
        Log.i(TAG, "ChangeWXLoginAccountUUID: ");
        deviceUuidFactory.ChangeUUID();
    }

    @Override
    public void AutoLogin() {
        // With auto-login turned off, the stored UUID is replaced before the QR request so that no
        // earlier binding is reused.
        if (!Platform.AutoLogin) {
            deviceUuidFactory.ChangeUUID();
            GetWXLoginUrl();
            return;
        }

        // The UUID is read once and captured for the request URL.
        final String m_uuid = deviceUuidFactory.GetUUID();
        HttpRequestTask httpRequestTask = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed
                        && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                    try {
                        Log.i(TAG, "Callback: Content:" + httpResponseInfo.Content);
                        JSONObject m_jsonobj = Util.StringToJSONObj(httpResponseInfo.Content);
                        int m_stauts = m_jsonobj.getInt("stauts");
                        // Status 1 means this UUID is already bound to an account; any other
                        // status falls back to the QR flow.
                        if (m_stauts == 1) {
                            DismissDialog();
                            // 接收自动登录数据
                            JSONObject m_data = m_jsonobj.getJSONObject("data");
                            final String m_game = m_data.getString("game");
                            JSONObject m_account = m_data.getJSONObject("Account");
                            final int m_AccountID = m_account.getInt("AccountID");
                            final String m_AccountName = m_account.getString("AccountName");
                            final String m_LoginTime = m_account.getString("LoginTime");

                            JSONObject m_token = m_data.getJSONObject("_token");
                            serverTime = m_token.getLong("time");
                            internalToken = m_token.getString("token");
                            Log.i("INFO", "login with uid: " + m_AccountID);
                            Log.i("INFO", "login with time: " + serverTime);
                            Log.i("INFO", "login with token: <hidden>");

                            //没有自动登录功能的SDK这里加一个用户自动登录界面返回监听器

                            AutoLoginActivity.platformBase = Platform;
                            // AutoLoginActivity receives the account name through the Intent and
                            // its callback through a static field. True continues with this
                            // account through LoginEvent; false rotates the UUID and shows a new
                            // QR code.
                            Intent intent = new Intent(Platform.LoginMainActivity,
                                    AutoLoginActivity.class);
                            intent.putExtra("AccountName", m_AccountName);
                            // 回调为自动登录界面返回，进行再次的扫描登录
                            BoolCallBack autologincallback = new BoolCallBack() {
                                public void Callback(boolean flag) {
                                    if (flag) {
                                        LoginEvent(m_game, String.valueOf(m_AccountID), m_AccountName,
                                                m_LoginTime);
                                    } else {
                                        ChangeWXLoginAccountUUID();
                                        GetWXLoginUrl();
                                    }
                                }
                            };

                            // The static callback is assigned before startActivity, so it is
                            // already in place when the activity opens.
                            AutoLoginActivity.callback = autologincallback;
                            Platform.LoginMainActivity.startActivity(intent);
                        } else {
                            // The dialog is not dismissed here; GetWXLoginUrl or GetPicture
                            // dismisses it once the QR outcome is known.
                            GetWXLoginUrl();
                        }

                    } catch (JSONException e) {
                        DismissDialog();
                        Log.e(TAG, "自动登录结果解析异常", e);
                        OnFailed("登录结果验证失败");
                    }

                } else {
                    DismissDialog();
                    OnFailed("登录失败\n网络异常");
                }
            }
        });
        // For example, with logintype 1 this builds the game-islogin URL followed by
        // "GameID=<id>&uuid=<uuid>".
        String myUrl = LoginUrl() + "GameID=" + Platform.GSDK_GameID + "&uuid=" + m_uuid;
        httpRequestTask.execute(myUrl);


    }

    /**
     * Takes the WeChat AccountID and runs the platform GUI login as type 3. On success it binds
     * the returned UID to that account and asks the user to log in again; it never dispatches a
     * result to curIWXLoginHandler.
     */
    public void miaccountlogin(final int AccountID)
    {
        Log.i("INFO", "测试uid: "+AccountID);
        Platform.CurLoginType= 3;
        Platform.StartLoginWithGUI(new ILoginHandler() {
            @Override
            public void Callback(LoginResultInfo loginresultData) {
                if(loginresultData !=null && loginresultData.Status == ELoginResultStatus.Succeed && loginresultData.AccountInfo!=null)
                { //成功后的逻辑 状态返回
                    // The factory is optional; when present, it is told about the switch to
                    // CurLoginType 3.
                    if (Platform.logintypefactory != null) {
                        Platform.logintypefactory.ChangeLoginType(Platform.CurLoginType);
                    }
                    bindingMiByWXLogin(String.valueOf(AccountID), loginresultData.AccountInfo.UID, new IHttpRequestHandler() {
                        @Override
                        public void Callback(HttpResponseInfo httpResponseinfo)
                        {
                            // Statuses 1 and -1 to -4 each show a toast and a tip dialog, with -1
                            // and -2 sharing one message. Other statuses, network failures and
                            // JSON errors produce no user feedback.
                            if(httpResponseinfo.Status==EHttpResponseStatus.Succeed && !Util.StringIsNullOrEmpty(httpResponseinfo.Content)) {
                                try {
                                    JSONObject jobj = Util.StringToJSONObj(httpResponseinfo.Content);
                                    int status = jobj.getInt("stauts");
                                    if(status == 1)
                                    { Log.i("INFO", "mi login success");
                                        ShowMessage("绑定成功,请重新登录");
                                        PlatformUtil.TipDialog(MainActivity, "绑定成功,请重新登录");
                                    }
                                    else if(status == -1)
                                    {
                                        ShowMessage("账号信息有误");
                                        PlatformUtil.TipDialog(MainActivity, "账号信息有误,请重新绑定");
                                    }
                                    else if(status == -2)
                                    {
                                        ShowMessage("账号信息有误");
                                        PlatformUtil.TipDialog(MainActivity, "账号信息有误,请重新绑定");
                                    }
                                    else if(status == -3)
                                    {
                                        ShowMessage("请使用小米登录");
                                        PlatformUtil.TipDialog(MainActivity,"请使用小米登录");
                                    }
                                    else if(status == -4)
                                    {
                                        ShowMessage("当前小米账号已绑定其他微信号");
                                        PlatformUtil.TipDialog(MainActivity,"当前小米账号已绑定其他微信号");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                else
                {
                    // A null result, a non-Succeed status or missing account info all end with a
                    // toast and nothing more.
                    ShowMessage("绑定失败，请重新登录");
                }
            }
        });


    }

    /**
     * accountid must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException before any request is sent. The server decides whether this account
     * has to go through the MI account prompt first.
     */
    public void LoginEvent(final String game, final String accountid, final String accountname, final String logintime)
    {
        // 服务器要求通过小米帐号登录的微信帐号，先打开小米帐号提示
        checkIsMiWXLogin(Integer.parseInt(accountid), new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                try {
                    // Only a successful response with status 1 diverts to MIAccounttipActivity; a
                    // network failure, any other status or a parse error all continue to
                    // CheckedLoginEvent.
                    if (httpResponseInfo.Status == EHttpResponseStatus.Succeed
                            && Util.StringToJSONObj(httpResponseInfo.Content).getInt("stauts") == 1) {
                        // The activity gets this provider through a static field, which must be
                        // set before it starts.
                        MIAccounttipActivity.wxAccountProvider = WXAccountProvider.this;
                        Intent intent = new Intent(Platform.LoginMainActivity, MIAccounttipActivity.class);
                        intent.putExtra("AccountID", Integer.parseInt(accountid));
                        Platform.LoginMainActivity.startActivity(intent);
                        return;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "小米登录检查解析异常", e);
                }
                CheckedLoginEvent(game, accountid, accountname, logintime);
            }
        });
    }

    /**
     * Builds a fresh resultInfo, so account data left from polling is replaced. It marks the
     * platform login as type 2 with this UID before the ID-card check, which then gates the path
     * to OnSuccess or OnFailed.
     */
    private void CheckedLoginEvent(String game, String accountid, String accountname, String logintime)
    {
        resultInfo = new WXLoginResultInfo();
        resultInfo.Status = WXLoginResultStatus.Succeed;
        resultInfo.AccountInfo = new WXLoginAccountInfo();
        resultInfo.AccountInfo.LoggedIn = true;
        resultInfo.AccountInfo.Game = game;
        resultInfo.AccountInfo.AccountID = accountid;
        resultInfo.AccountInfo.AccountName = accountname;
        resultInfo.AccountInfo.LoginTime = logintime;

        // 设置登录类型是微信登录
        Platform.CurLoginType = 2;
        // 设置uidLogin
        Platform.loginUID = resultInfo.AccountInfo.AccountID;
        // 验证身份证
        Platform.CheckIDCard(new BoolCallBack() {
                                // True leads to OnSuccess with Age added to ExtraJson; false ends
                                // the login through OnFailed.
                                public void Callback(boolean re) {
                                    if (re) {
                                        try {
                                            // Age is added to the same resultInfo object that
                                            // BackToGame later fills with Token, ServerTime and
                                            // GameLimit, so all four keys reach the handler
                                            // together.
                                            resultInfo.AccountInfo.ExtraJson.put(
                                                    "Age", Platform.age);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // 验证成功
                                        OnSuccess();
                                    } else {
                                        // 验证失败
                                        OnFailed("身份验证失败");
                                    }
                                }
                            }

                , false, 0L);
    }

    // 进入游戏
    public void OnSuccess()
    {
        // If TryGetIDCard reports true, ResetIDCardActivity is opened and BackToGame waits for its
        // callback, whatever flag that callback carries; otherwise BackToGame runs at once.
        Platform.TryGetIDCard(new BoolCallBack() {
            @Override
            public void Callback(boolean res) {
                if (res) {
                    Intent intent = new Intent(Platform.LoginMainActivity,
                            ResetIDCardActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing ResetIDCardActivity to the top,
                    // closing the activities above it, instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", Platform.CurLoginType);
                    intent.putExtra("uid", Platform.loginUID);
                    ResetIDCardActivity.platformBase = Platform;
                    Platform.LoginMainActivity.startActivity(intent);
                    ResetIDCardActivity.callback = new BoolCallBack() {
                        @Override
                        public void Callback(boolean flag) {
                            BackToGame();
                        }
                    };

                } else {
                    BackToGame();
                }
            }
        });

    }

    // 回调游戏
    void BackToGame() {
        // A null resultInfo or AccountInfo turns the success into OnFailed, so the handler never
        // receives a Succeed result without account data.
        if (resultInfo != null && resultInfo.AccountInfo != null) {

            try {
                // A JSONException while adding these keys is only printed; the success is still
                // toasted and dispatched, without the missing keys.
                resultInfo.AccountInfo.ExtraJson.put("Token", internalToken);
                resultInfo.AccountInfo.ExtraJson.put("ServerTime", serverTime);
                resultInfo.AccountInfo.ExtraJson.put("GameLimit", Platform.openGameLimit);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ShowWXLoginResultToast(WXLoginResultStatus.Succeed, "");
            dispatchCurrentLoginResult(resultInfo, "BackToGame");
        } else {
            OnFailed("登录数据异常，请重试");
        }
    }

    /**
     * The Failed result carries no AccountInfo. The toast shows the fixed failure prefix followed
     * by errmsg, and the dialog is not touched here.
     */
    public void OnFailed(String errmsg)
    {
        WXLoginResultInfo m_resultInfo = new WXLoginResultInfo();
        m_resultInfo.Status = WXLoginResultStatus.Failed;
        dispatchCurrentLoginResult(m_resultInfo, "OnFailed");
        ShowWXLoginResultToast(WXLoginResultStatus.Failed, errmsg);
    }

    //获取登陆二维码信息
    public void GetWXLoginUrl()
    {
        // Requests the QR URL for the current device UUID; an empty UUID returns at once, with no
        // handler call and no dialog dismissal.
        Log.i(TAG, "GetWXLoginUrl: ");
        final String m_uuid = deviceUuidFactory.GetUUID();
        if (Util.StringIsNullOrEmpty(m_uuid)) {
            return;
        }
        HttpRequestTask httpRequestTask = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed
                        && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                    try {
                        Log.i(TAG, "Callback: Content:" + httpResponseInfo.Content);
                        JSONObject jsonObj = Util.StringToJSONObj(httpResponseInfo.Content);
                        // 如果数据，可以得到图片链接
                        JSONObject data = null;
                        // "data" is read only when present; the status-1 branch below then reads
                        // "url" from it.
                        if (jsonObj.has("data")) {
                            data = jsonObj.getJSONObject("data");
                        }
                        int status = jsonObj.getInt("stauts");
                        if (status == 1) {
                            String pictureUrl = data.getString("url");// 获取图片链接
                            Log.i(TAG, "Callback: pictureUrl:" + pictureUrl);

                            // For logintype 1, the dialog stays open until GetPicture's download
                            // callback dismisses it; for the web type, it is dismissed now because
                            // the URL opens directly.
                            if (logintype == 1) {

                                // 获取图片
                                GetPicture(pictureUrl);
                            } else {
                                // 获取图片
                                DismissDialog();
                                GetWebPicture(pictureUrl);
                            }

                        } else {
                            // A non-1 status reports GetUlrFail to the handler and shows failure
                            // code (2); the network branch below reports the same status with code
                            // (1).
                            DismissDialog();
                            Log.i(TAG, "Callback: GetWXLoginUrl Fail");
                            WXLoginResultInfo _resultInfo = new WXLoginResultInfo();
                            _resultInfo.Status = WXLoginResultStatus.GetUlrFail;
                            dispatchCurrentLoginResult(_resultInfo, "GetWXLoginUrl/status");
                            ShowWXLoginResultToast(WXLoginResultStatus.Failed, "获取二维码失败(2)");
                        }
                    } catch (JSONException e) {
                        DismissDialog();
                        Log.e(TAG, "GetWXLoginUrl 解析异常", e);
                        OnFailed("获取二维码失败，请重试");
                    }
                } else {
                    DismissDialog();
                    WXLoginResultInfo _resultInfo = new WXLoginResultInfo();
                    _resultInfo.Status = WXLoginResultStatus.GetUlrFail;
                    dispatchCurrentLoginResult(_resultInfo, "GetWXLoginUrl/network");
                    ShowWXLoginResultToast(WXLoginResultStatus.Failed, "获取二维码失败(1)");

                }

            }
        });
        // Uses the same uuid captured above, so the QR code is tied to the UUID that the poll
        // requests check later.
        String myUrl = QrUrl() + "GameID=" + Platform.GSDK_GameID + "&uuid=" + m_uuid;
        httpRequestTask.execute(myUrl);
    }


    /**
     * Clears bitmap first so a failed download does not leave an older QR image in the field. A
     * successful download is decoded and passed to WXLoginPictureActivity.
     */
    public void GetPicture(final String url) {
        Log.i(TAG, "GetPicture: ");
        bitmap = null;

        final IHttpRequestHandler httpRequestHandler = new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                // The dialog is dismissed first, so it closes on every outcome: shown image,
                // decode error or fallback.
                DismissDialog();
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed
                        && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                    try {
                        Log.i(TAG, " GetPicture Callback: Content:" + httpResponseInfo.Content);
                        // The emptiness check above uses Content, but the image is decoded from
                        // the raw ContentBytes.
                        byte[] imageBytes = httpResponseInfo.ContentBytes;
                        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        Log.i(TAG, "Callback: GetPicture success!!!!");
                        Intent intent = WXLoginPictureActivity.NewIntent(Platform.LoginMainActivity, bitmap);
                        Platform.LoginMainActivity.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        WXLoginResultInfo _resultInfo = new WXLoginResultInfo();
                        _resultInfo.Status = WXLoginResultStatus.GetPictureFail;
                        dispatchCurrentLoginResult(_resultInfo, "GetPicture");
                        ShowWXLoginResultToast(WXLoginResultStatus.Failed, "显示二维码失败(2)");
                    }

                } else {
                    // A failed download falls back to opening the same URL in the web activity
                    // rather than reporting an error.
                    GetWebPicture(url);
                }
            }
        };
        HttpRequestTask httpRequestTask = new HttpRequestTask(httpRequestHandler);
        httpRequestTask.execute(url);

    }


    /**
     * Opens the given URL in WXLoginWebPictureActivity on the platform's login activity; no dialog
     * or handler is involved.
     */
    public void GetWebPicture(String url) {

        Log.i(TAG, "开始打开微信二维码验证");
        Intent intent = WXLoginWebPictureActivity.NewIntent(Platform.LoginMainActivity, url);
        Platform.LoginMainActivity.startActivity(intent);

    }

    // 检查是否微信登录的问题
    private void checkWXLogin(String uuid,
                              final IHttpRequestHandler httpRequestHandler) {
        // Forwards the response unchanged to the caller's handler. LoginUrl is evaluated on each
        // call, so every poll tick uses the endpoint for the current logintype.
        HttpRequestTask httpRequestTask = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                httpRequestHandler.Callback(httpResponseInfo);
            }
        });
        // Unlike AutoLogin, this URL carries only uuid, with no GameID.
        String myUrl = LoginUrl() + "uuid=" + uuid;
        httpRequestTask.execute(myUrl);

    }

    //检查微信是否小米登陆接口
    private void checkIsMiWXLogin(int AccountID,
                                  final IHttpRequestHandler httpRequestHandler) {
        // Queries the fixed MI-login check endpoint for one account id and forwards the raw
        // response; the caller interprets the status.
        HttpRequestTask httpRequestTask = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                httpRequestHandler.Callback(httpResponseInfo);
            }
        });
        String myUrl = "http://wx.login.example/wx/game-ismilogin?AccountID="+AccountID;
        httpRequestTask.execute(myUrl);
    }
    //绑定小米账号接口
    private void bindingMiByWXLogin(String AccountID,String MiOpenID,
                                  final IHttpRequestHandler httpRequestHandler) {
        HttpRequestTask httpRequestTask = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                httpRequestHandler.Callback(httpResponseInfo);
            }
        });
        // Both ids go into the query string as given, and the raw response is passed to the caller
        // for status handling.
        String myUrl = "http://wx.login.example/wx/game-bindingmiaccount?AccountID="+AccountID+"&MiOpenID="+MiOpenID;
        httpRequestTask.execute(myUrl);
    }

    // 轮询登录的封装
    public void PollLoginStatus(Context context, IWXLoginHandler handler) {
        Log.i(TAG, "PollLoginStatus: ");

        // The handler is stored before the timer starts, so the first tick already reports to it.
        this.curPollHandler = handler;
        QueryStatusTask queryStatusTask = new QueryStatusTask();
        // Cancels any earlier timer so that repeated calls never leave two pollers running. This
        // must come before StartLoginTime is set, because cleanPollTimer resets it to 0.
        cleanPollTimer();
        StartLoginTime = System.currentTimeMillis();
        timer = new Timer();
        // Fixed-rate scheduling: the first check runs after 5000 ms and later ones every 5000 ms,
        // without waiting for earlier responses to arrive.
        timer.scheduleAtFixedRate(queryStatusTask, 5000, 5000);
    }

    // 清除所有定时器
    public void cleanPollTimer()
    {
        // Zeroing StartLoginTime also turns off the timeout check in a response already in flight.
        // cancel stops future runs, purge drops cancelled tasks, and nulling lets PollLoginStatus
        // build a new Timer.
        StartLoginTime = 0;
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    // 处理登录结果
    public void FinishCurrentLogin(WXLoginResultInfo resultInfo) {
        Log.i(TAG, "FinishCurrentLogin: ");
        // Polling stops first so that no tick can report after the final result.
        cleanPollTimer();
        // The toast uses the incoming status, so OverTime shows its own timeout message before
        // being changed to Failed below.
        ShowWXLoginResultToast(resultInfo.Status, "");
        // 超时处理为失败
        if (resultInfo.Status == WXLoginResultStatus.OverTime) {
            resultInfo.Status = WXLoginResultStatus.Failed;
        }

        // On success, the account data comes from this.resultInfo, which QueryStatusTask filled,
        // not from the parameter. That field must already hold AccountInfo when Succeed arrives
        // here.
        if (resultInfo.Status == WXLoginResultStatus.Succeed) {
            Platform.CurLoginType = 2;
            Platform.loginUID = this.resultInfo.AccountInfo.AccountID;
            LoginEvent(this.resultInfo.AccountInfo.Game,
                    String.valueOf(this.resultInfo.AccountInfo.AccountID),
                    this.resultInfo.AccountInfo.AccountName,
                    this.resultInfo.AccountInfo.LoginTime);
        } else {
            // Failed, converted OverTime and any other status go straight to curIWXLoginHandler
            // without further checks.
            dispatchCurrentLoginResult(resultInfo, "FinishCurrentLogin");
        }
    }

    // 登录结果弹出
    public void ShowWXLoginResultToast(WXLoginResultStatus type, String errmsg)
    {
        // Succeed, Cancelled and OverTime have fixed texts; every other status gets the failure
        // prefix plus errmsg, which is just the prefix when errmsg is empty.
        String message;
        if (type == WXLoginResultStatus.Succeed) {
            message = "登录成功";
        } else if (type == WXLoginResultStatus.Cancelled) {
            message = "登录取消";
        } else if (type == WXLoginResultStatus.OverTime) {
            message = "登录超时";
        } else {
            message = "登录失败" + errmsg;
        }

        Log.i(TAG, "MainActivity: " + Platform.LoginMainActivity);

        // Delegates to showToastSafely, which handles the UI thread and skips the toast when there
        // is no activity.
        showToastSafely(message);
    }

    /**
     * Exchanges a WeChat auth code for the account uid and token. On status 1 it stores the token
     * and continues through LoginEvent with only the uid, leaving game, name and login time empty.
     */
    public void WxPhoneLogin(String code)
    {
        final IHttpRequestHandler httpRequestHandler = new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed
                        && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                    try {
                        Log.i(TAG, "Callback: Content:" + httpResponseInfo.Content);
                        JSONObject jsonobj = Util.StringToJSONObj(httpResponseInfo.Content);
                        int stauts = jsonobj.getInt("stauts");
                        // A non-1 status reports code (3) with the status value; a parse error
                        // reports code (2) with the raw response.
                        if (stauts == 1) {
                            JSONObject jsondata = jsonobj.getJSONObject("data");
                            int uid = jsondata.getInt("uid");

                            JSONObject token = jsondata.getJSONObject("_token");
                            serverTime = token.getLong("time");
                            internalToken = token.getString("token");
                            Log.i("INFO", "login with uid: " + uid);
                            Log.i("INFO", "login with time: " + serverTime);
                            Log.i("INFO", "login with token: <hidden>");

                            LoginEvent("", String.valueOf(uid), "", "");
                        } else {
                            OnFailed("获取帐号信息失败(3)\n状态：" + stauts);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        OnFailed("获取帐号信息失败(2)\n" + httpResponseInfo.Content);
                    }

                } else {
                    OnFailed("获取帐号信息失败\n网络异常");
                }
            }
        };


        HttpRequestTask httpRequestTask = new HttpRequestTask(httpRequestHandler);

        // The Token parameter is the MD5 of GameID, code and GSDK_WXLOGIN_SIGN joined in that
        // order. For example, GameID "10" and code "abc" hash "10abc" followed by the sign value,
        // so the server must join them the same way.
        String myUrl = String.format(WxPhoneUrl + "Code=%s&GameID=%s&Token=%s",
                code,
                Platform.GSDK_GameID,
                CryptoUtil.MD5(Platform.GSDK_GameID + code + Platform.GSDK_WXLOGIN_SIGN));
        httpRequestTask.execute(myUrl);

    }

    // 失败提示
    public void ShowMessage(String message)
    {
        // The dialog is dismissed before the toast, so status messages during polling or binding
        // do not appear behind a spinner.
        DismissDialog();
        showToastSafely(message);
    }

    // 隐藏加载界面
    public void DismissDialog()
    {
        // Does nothing when no dialog was ever shown. With an activity, the dismiss is posted to
        // the UI thread, and dialog is rechecked inside because the field may change before the
        // runnable runs.
        Activity activity = getCurrentActivity();
        if (dialog != null)
        {
            if (activity != null)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (dialog != null && dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                        }
                        catch (Exception e)
                        {
                            Log.w(TAG, "DismissDialog 异常", e);
                        }
                    }
                });
                return;
            }

            // Without an activity, the dismiss runs on the calling thread, and any exception is
            // logged instead of propagated.
            try
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
            catch (Exception e)
            {
                Log.w(TAG, "DismissDialog 异常，activity 为空", e);
            }
        }
    }

}
