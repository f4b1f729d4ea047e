/*
 * The contract for an account provider: set-up; login, bind, register, restore-password and
 * change-password flows, each reporting to its own handler; GuiAvailable flags saying which flows
 * have screens; the bind mode and current account info; and setters for character and server ids.
 */
package com.garreren.gsdk.core.account;

import com.garreren.gsdk.PlatformLib.account.AccountInfo;
import com.garreren.gsdk.core.account.bind.EAccountBindMode;
import com.garreren.gsdk.core.account.bind.IBindHandler;
import com.garreren.gsdk.core.account.changePass.IChangePassHandler;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.core.account.regist.IRegistHandler;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;

/**
 * 帐号功能的提供者
 */
public interface IAccountProvider {
	void Initialize();
	void StartLoginWithGUI(ILoginHandler handler);
	void StartBindWithGUI(IBindHandler handler);
	void StartRegistWithGUI(IRegistHandler handler);
	void StartRestorePassWithGUI(IRestorePassHandler handler);
	void StartChangePassWithGUI(IChangePassHandler handler);
	/**
	 * A false flag can mean the matching Start call does nothing, as in the channel provider.
	 */
	boolean GuiAvailableLogin();
	boolean GuiAvailableBind();
	boolean GuiAvailableRegist();
	boolean GuiAvailableChangePass();
	boolean GuiAvailableRestorePass();
	EAccountBindMode GetAccountBindMode();
	AccountInfo GetAccountInfo();
	void SetCharacterID(String characterID);
	void SetServerID(int serverID);
}
