/*
 * Carries a login check's status. Token and ExtraJson are read on success, and the error code and
 * message otherwise.
 */
package com.garreren.gsdk.PlatformLib.account.verifyAccount;

import org.json.JSONObject;

/**
 * 登录验证的结果：成功时带服务器的token与ExtraJson中的ServerTime
 */
public class VerifyAccountInfo {
	public EVerifyAccountStatus Status;
	public String Token;
	public JSONObject ExtraJson;
	public int InternalErrorCode;
	public String ErrorMsg;
}
