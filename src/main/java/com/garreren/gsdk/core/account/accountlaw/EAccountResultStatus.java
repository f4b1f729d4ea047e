/*
 * Account deletion outcomes: Succeed or Failed.
 */
package com.garreren.gsdk.core.account.accountlaw;

/**
 * 帐号注销结果状态，Lua收到其名字
 */
public enum EAccountResultStatus {
	Succeed, Failed
}
