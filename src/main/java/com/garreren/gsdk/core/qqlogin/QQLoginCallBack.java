package com.garreren.gsdk.core.qqlogin;

/**
 * QQ登录结果的回调
 */
public interface QQLoginCallBack {
}
