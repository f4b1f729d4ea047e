/*
 * Base for channel account providers; it owns one AccountInfo that the setters and the login and
 * logout transitions change in place, and GetAccountInfo hands that same object out. Verification
 * reports through an IVerifyAccountHandler carrying a VerifyAccountInfo. StartVerifyAccount
 * answers at once with success. StartVerifyAccount_HYSG sends the user ID and session to a verify
 * endpoint chosen by the channel name, then maps the JSON reply to Succeed, PHPError or JSONError.
 */
package com.garreren.gsdk.PlatformLib.account;

import android.net.Uri;
import android.util.Log;

import com.garreren.gsdk.PlatformLib.IPlatform;
import com.garreren.gsdk.PlatformLib.PlatformBase;
import com.garreren.gsdk.core.account.IAccountProvider;
import com.garreren.gsdk.core.account.bind.EAccountBindMode;
import com.garreren.gsdk.PlatformLib.account.verifyAccount.EVerifyAccountStatus;
import com.garreren.gsdk.PlatformLib.account.verifyAccount.IVerifyAccountHandler;
import com.garreren.gsdk.PlatformLib.account.verifyAccount.VerifyAccountInfo;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.Util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 实现{@link IAccountProvider}的虚基类。<p>
 */
public abstract class AccountProviderBase implements IAccountProvider {
    /**
     * StartVerifyAccount_HYSG casts this to PlatformBase, so that method needs a PlatformBase
     * instance here.
     */
    public IPlatform Platform;
    /**
     * Created once in the constructor and changed in place, so references obtained earlier through
     * GetAccountInfo see later updates.
     */
    public AccountInfo AccountInfo;

    ///初始化
    /**
     * 创建一个{@link AccountProviderBase}对象，并传入{@link IPlatform}引用。
     *
     * @param platform Platform层提供的{@link IPlatform}接口引用。
     */
    public AccountProviderBase(IPlatform platform) {
        this.Platform = platform;
        this.AccountInfo = new AccountInfo();
    }

    ///获取属性
    @Override
    public AccountInfo GetAccountInfo() {
        return this.AccountInfo;
    }

    @Override
    public EAccountBindMode GetAccountBindMode() {
        // Subclasses override this when a channel uses a different bind mode.
        return EAccountBindMode.Login;
    }

    ///设置属性
    @Override
    public void SetCharacterID(String characterID) {
        this.AccountInfo.CharacterID = characterID;
    }

    @Override
    public void SetServerID(int serverID) {
        // The int argument is widened into the long ServerID field.
        this.AccountInfo.ServerID = serverID;
    }

    /**
     * Leaves CharacterID and ServerID alone; those come from SetCharacterID and SetServerID.
     */
    public void SetToLoggedinState(String username, String password, String uid, boolean binded) {
        this.AccountInfo.LoggedIn = true;
        this.AccountInfo.UID = uid;
        this.AccountInfo.Username = username;
        this.AccountInfo.Password = password;
        this.AccountInfo.Binded = binded;
    }

    public void SetToLoggedOutState() {
        // Only clears the flag; Username, Password, UID and Binded keep their last values.
        this.AccountInfo.LoggedIn = false;
    }

    /**
     * Makes no request and ignores userIDStr; the handler runs synchronously on the caller's
     * thread, with the session string passed back as the token.
     */
    public void StartVerifyAccount(String userIDStr, String sessionStr, final IVerifyAccountHandler verifyHandler) {
        VerifyAccountInfo verifyAccountInfo = new VerifyAccountInfo();
        verifyAccountInfo.Status = EVerifyAccountStatus.Succeed;
        verifyAccountInfo.Token = sessionStr;
        verifyHandler.Callback(verifyAccountInfo);
    }

    public void StartVerifyAccount_HYSG(String userIDStr, String sessionStr, final IVerifyAccountHandler verifyHandler) {
        HttpRequestTask verifyRequestTask = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                // Null content becomes empty text, which the tokener rejects with a JSONException,
                // so it takes the JSONError path.
                String content = httpResponseInfo.Content != null ? httpResponseInfo.Content : "";
                try {
                    JSONTokener jsonTokener = new JSONTokener(content);
                    // A top-level array or scalar fails this cast, and the ClassCastException is
                    // caught below.
                    JSONObject msgObj = (JSONObject) jsonTokener.nextValue();

                    int status = msgObj.getInt("status");

                    // Success expects {"status":1,"data":{"_token":{"token":...,"time":...}}}; a
                    // missing key throws and ends in JSONError.
                    if (status == 1) {
                        JSONObject data = msgObj.getJSONObject("data");
                        JSONObject tokenObj = data.getJSONObject("_token");
                        String token = tokenObj.getString("token");
                        String serverTimeStr = tokenObj.getString("time");

                        VerifyAccountInfo verifyAccountInfo = new VerifyAccountInfo();
                        verifyAccountInfo.Status = EVerifyAccountStatus.Succeed;
                        verifyAccountInfo.Token = token;
                        // The time is kept as text under the key "ServerTime" in ExtraJson.
                        if (verifyAccountInfo.ExtraJson == null)
                            verifyAccountInfo.ExtraJson = new JSONObject();
                        verifyAccountInfo.ExtraJson.put("ServerTime", serverTimeStr);

                        verifyHandler.Callback(verifyAccountInfo);
                    } else {
                        // Any status other than 1 is a server-side failure; the raw status becomes
                        // InternalErrorCode and "data" is read as the message.
                        String errStr = msgObj.getString("data");

                        VerifyAccountInfo verifyAccountInfo = new VerifyAccountInfo();
                        verifyAccountInfo.Status = EVerifyAccountStatus.PHPError;
                        verifyAccountInfo.InternalErrorCode = status;
                        verifyAccountInfo.ErrorMsg = errStr;

                        verifyHandler.Callback(verifyAccountInfo);
                    }
                } catch (JSONException | ClassCastException e) {
                    VerifyAccountInfo verifyAccountInfo = new VerifyAccountInfo();
                    verifyAccountInfo.Status = EVerifyAccountStatus.JSONError;
                    // The message has the stack trace appended, separated by CRLF.
                    verifyAccountInfo.ErrorMsg = e.getMessage() + "\r\n" + Util.GetStackTraceString(e);
                    verifyHandler.Callback(verifyAccountInfo);
                }
            }
        });

        // Locale.ENGLISH keeps lower-casing independent of the device locale; for example, "UC"
        // becomes the path segment "uc".
        String channelNameL = ((PlatformBase) this.Platform).GSDK_ChannelName.toLowerCase(Locale.ENGLISH);
        // The base URL keeps only the encoded uid, so the logged text excludes the session.
        String verifyBaseUrl = "http://verify.example/account/verifyuser/" + channelNameL + "?uid=" + Uri.encode(userIDStr);
        String verifyUrl = verifyBaseUrl + "&session=" + Uri.encode(sessionStr);

        // The request is started here; the handler above produces the result from the response.
        verifyRequestTask.execute(verifyUrl);

        // the session token is left out of the log
        Log.i(getClass().getSimpleName(), "登陆验证请求:" + verifyBaseUrl);
    }
}
