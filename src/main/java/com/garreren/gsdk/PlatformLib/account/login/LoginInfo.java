package com.garreren.gsdk.PlatformLib.account.login;

/**
 * 表示用户登录含有的信息。
 */
public class LoginInfo {
}
