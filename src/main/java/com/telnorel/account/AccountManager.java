/*
 * Keeps the phone-account session in static fields. Initialize loads the remembered username,
 * decoded password and auto-login flag from private SharedPreferences. Login, register and restore
 * all go through Post, which sends the common fields with an MD5 token to GSDKUrl plus a path; SMS
 * codes are requested by GET from SMSUrl. Every reply passes through OnResponse. A status 1 reply
 * that carries a name stores uid, token, server time and the credentials and marks the session
 * logged in. Initialize and SetPlatformBase must run before any request.
 */
package com.telnorel.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garreren.gsdk.core.IActionListener;
import com.garreren.gsdk.core.PlatformBase;
import com.telnorel.base.util.CryptoUtil;
import com.telnorel.base.util.EHttpResponseStatus;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpRequestTaskPost;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 电话帐号的状态与帐号服务器的调用：登录、注册、短信验证码与找回密码。
 * 登录成功的帐号会被记住，密码经CryptoUtil编码后保存。
 */
public class AccountManager {
    public static String TAG = AccountManager.class.getSimpleName();
    protected static final String PREFS_FILE = "telnorel_account";
    /** 网络异常时交给回调的状态 */
    public static final int STATUS_NETWORK_ERROR = -100;

    /**
     * Supplies the game id for requests and the age and game-limit values; must be set before any
     * request, GetAge or GetGameLimit.
     */
    public static PlatformBase PlatformImpl;
    /**
     * Null until Initialize runs; OnResponse writes to it after a successful login, register or
     * restore.
     */
    private static SharedPreferences prefs;
    private static String username;
    private static String password;
    private static long uid;
    private static String token;
    private static long serverTime;
    private static boolean loggedIn;
    /**
     * True both by default here and when the preference is absent.
     */
    private static boolean autoLogin = true;

    /**
     * 读取记住的帐号与自动登录选择
     */
    public static void Initialize(Activity activity) {
        prefs = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        username = prefs.getString("username", null);
        String encoded = prefs.getString("password", null);
        // Decodes the stored string back to the password; null when nothing has been remembered.
        password = encoded != null ? CryptoUtil.decode(encoded) : null;
        autoLogin = prefs.getBoolean("autologin", true);
        // Loading a remembered account does not count as logged in; only a status 1 reply in
        // OnResponse sets this to true.
        loggedIn = false;
    }

    public static void SetPlatformBase(PlatformBase platformBase) {
        PlatformImpl = platformBase;
    }

    public static String GetUsername() {
        return username;
    }

    public static String GetPassword() {
        return password;
    }

    public static long GetUID() {
        return uid;
    }

    public static String GetToken() {
        return token;
    }

    public static long GetServerTime() {
        return serverTime;
    }

    /** 实名认证得知的年龄 */
    public static int GetAge() {
        return PlatformImpl.age;
    }

    /** 实名认证的游戏时间段限制 */
    public static boolean GetGameLimit() {
        return PlatformImpl.openGameLimit;
    }

    public static boolean IsLogin() {
        return loggedIn;
    }

    public static boolean IsAutoLogin() {
        return autoLogin;
    }

    /**
     * 登录。status 1为成功，-1至-5为服务器的失败状态
     */
    public static void TryLogin(Activity activity, String username, String password, IActionListener listener) {
        // Sends an empty extra map, so the request carries only the common fields added by Post.
        Post("login", username, password, new HashMap<String, String>(), listener);
    }

    /**
     * 注册新帐号，成功后即为登录状态
     */
    public static void TryRegist(String username, String password, IActionListener listener) {
        Post("register", username, password, new HashMap<String, String>(), listener);
    }

    /**
     * 以短信验证码设置新密码，成功后即为登录状态
     */
    public static void TryRestorePass(String phone, String code, String newPassword, IActionListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        // Sends the phone as username and the new password as password, plus the SMS code under
        // "code".
        Post("restorepass", phone, newPassword, params, listener);
    }

    /**
     * 向手机号发送短信验证码
     */
    public static void SendSMSCode(String phone, final IActionListener listener) {
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                // Passes null name and pass, so even a status 1 reply leaves the session untouched
                // and only forwards the status.
                OnResponse(httpResponseInfo, listener, null, null);
            }
        });
        long time = PlatformBase.getSvrTimeInSecond();
        String gid = PlatformImpl.GSDK_GameID;
        // The token is MD5 of phone, game id and time concatenated, e.g. phone 123, gid g1, time
        // 1000 gives MD5 of "123g11000".
        task.execute(TelnorelAccountProvider.SMSUrl + "sendsms?phone=" + phone + "&gid=" + gid + "&time=" + time
                + "&token=" + CryptoUtil.MD5(phone + gid + time));
    }

    /**
     * Adds the common fields to the caller's map, replacing any username, password, gid, time or
     * token entries already in it.
     */
    private static void Post(String path, final String username, final String password, Map<String, String> params,
            final IActionListener listener) {
        HttpRequestTaskPost task = new HttpRequestTaskPost(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                OnResponse(httpResponseInfo, listener, username, password);
            }
        });
        long time = PlatformBase.getSvrTimeInSecond();
        params.put("username", username);
        params.put("password", password);
        params.put("gid", PlatformImpl.GSDK_GameID);
        params.put("time", Long.toString(time));
        // Hashes the same values that are sent, in the order username, password, gid, time.
        params.put("token", CryptoUtil.MD5(username + password + PlatformImpl.GSDK_GameID + time));
        Map<String, String> urlMap = new HashMap<String, String>();
        urlMap.put("url", PlatformBase.GSDKUrl + path);
        task.execute(urlMap, params);
    }

    /**
     * 服务器回复{"status":1,"data":{"uid","_token":{"token","time"}}}时记住帐号，
     * 其他状态原样交给回调
     */
    private static void OnResponse(HttpResponseInfo httpResponseInfo, IActionListener listener, String name, String pass) {
        // A transport failure is reported as -100 and the content is never parsed.
        if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
            listener.Callback(STATUS_NETWORK_ERROR, "网络异常");
            return;
        }
        int status;
        try {
            // A top-level value that is not an object, e.g. an array, raises ClassCastException,
            // which the catch below handles.
            JSONObject msgObj = (JSONObject) new JSONTokener(httpResponseInfo.Content).nextValue();
            status = msgObj.getInt("status");
            // A null name marks an SMS request, so its success never changes the stored session.
            if (status == 1 && name != null) {
                JSONObject data = msgObj.getJSONObject("data");
                JSONObject tokenObj = data.getJSONObject("_token");
                uid = data.getLong("uid");
                token = tokenObj.getString("token");
                serverTime = tokenObj.getLong("time");
                username = name;
                password = pass;
                loggedIn = true;
                // commit writes to disk before returning, and each successful reply replaces the
                // remembered account.
                prefs.edit().putString("username", name).putString("password", CryptoUtil.encryption(pass)).commit();
            }
        } catch (JSONException | ClassCastException e) {
            Log.e(TAG, "帐号服务器回复解析异常: " + httpResponseInfo.Content, e);
            // Parse failures also report -100, so callers can tell them from network failures only
            // by the message text.
            listener.Callback(STATUS_NETWORK_ERROR, "数据异常");
            return;
        }
        // The whole response body is forwarded with the status, e.g. a reply of status -6 reaches
        // the listener as -6 with the raw JSON text.
        listener.Callback(status, httpResponseInfo.Content);
    }
}
