/*
 * Carries one login outcome from the platform layer. toString puts the account JSON first and then
 * writes the status fields into the same flat object, so Status, InternalErrorCode, ErrorMsg and
 * NoVerify replace any account or extra key with the same name.
 */
package com.garreren.gsdk.PlatformLib.account.login;

import com.garreren.gsdk.PlatformLib.account.AccountInfo;
import com.garreren.gsdk.core.account.login.ELoginResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示登录结果的信息。<p>
 * 该类的实例由Platform层产生，并最终传递给SDK层。<p>
 * 该类包含一个{@link #AccountInfo}实例，该实例为用户登录后的帐号信息。<p>
 */
public class LoginResultInfo {
    // *** Fields ***
    public ELoginResultStatus Status;
    public int InternalErrorCode;
    public String ErrorMsg;
    /**
     * False unless the platform sets it.
     */
    public boolean NoVerify = false;

    /**
     * 账户登录状态下，AccountInfo为非null，否则null。
     */
    public AccountInfo AccountInfo;

    @Override
    public String toString() {
        JSONObject jsonObj;
        // Without an account, the output holds only the four status fields.
        if (this.AccountInfo != null)
            jsonObj = this.AccountInfo.ToJsonObject();
        else
            jsonObj = new JSONObject();

        try {
            // Status must be set; a null here throws NullPointerException, which this catch does
            // not handle.
            jsonObj.put("Status", this.Status.getValue());
            jsonObj.put("InternalErrorCode", this.InternalErrorCode);
            jsonObj.put("ErrorMsg", this.ErrorMsg);
            jsonObj.put("NoVerify", this.NoVerify);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }
}
