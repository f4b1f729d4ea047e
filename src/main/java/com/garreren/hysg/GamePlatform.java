/*
 * Assigns the account, WX login, device and pay providers before super.Initialize, then
 * initializes the account and pay providers after it. This way the fields are already set while
 * PlatformBase initializes. GetPayProvider ignores the PayInfo and always returns the single WX
 * pay provider. Exiting kills the process, and the other lifecycle hooks do nothing.
 */
package com.garreren.hysg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garreren.gsdk.PlatformLib.pay.IPayProvider;
import com.garreren.gsdk.PlatformLib.pay.PayInfo;
import com.garreren.gsdk.core.PlatformBase;
import com.telnorel.account.TelnorelAccountProvider;
import com.telnorel.wxsdk.wxlogin.WXAccountProvider;
import com.telnorel.wxsdk.wxpay.WXPayProvider;

/**
 * 游戏的平台：电话帐号、微信登录与微信支付、设备信息
 */
public class GamePlatform extends PlatformBase {
    public WXPayProvider PayProvider;

    @Override
    public void Initialize(Activity mainActivity, View mainView) {
        AccountProvider = new TelnorelAccountProvider(this);
        WXAccountProvider = new WXAccountProvider();
        DeviceProvider = new DeviceProvider(mainActivity);
        PayProvider = new WXPayProvider(this);
        // The providers above must be assigned before this call, and the two Initialize calls
        // below run only after it.
        super.Initialize(mainActivity, mainView);
        AccountProvider.Initialize();
        PayProvider.Initialize();
    }

    @Override
    public IPayProvider GetPayProvider(PayInfo payInfo) {
        return PayProvider;
    }

    @Override
    public void OnAppExiting() {
        // Ends the process outright instead of just finishing activities.
        KillProcess();
    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void OnNewIntent(Intent newIntent) {
    }

    @Override
    public void OnResume() {
    }

    @Override
    public void OnPause() {
    }

    @Override
    public void OnDestroy() {
    }
}
