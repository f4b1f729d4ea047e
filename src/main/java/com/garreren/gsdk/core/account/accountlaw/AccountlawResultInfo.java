/*
 * Result of an account deletion flow, holding only its status.
 */
package com.garreren.gsdk.core.account.accountlaw;

/**
 * 帐号注销的结果
 */
public class AccountlawResultInfo {
	public EAccountResultStatus Status;
}
