package com.garreren.gsdk.core.qqlogin;

/**
 * QQ登录的参数
 */
public class QQLoginInfo {
}
