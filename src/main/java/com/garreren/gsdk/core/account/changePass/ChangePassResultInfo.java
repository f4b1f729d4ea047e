package com.garreren.gsdk.core.account.changePass;

/**
 * 修改密码结果的信息
 */
public class ChangePassResultInfo {
}
