/*
 * Declares the contract between the game host and a platform layer: activity and game lifecycle
 * hooks, activity-result and intent forwarding, QR image writing, account-support queries and
 * per-order pay-provider lookup. PlatformBase implements setup and leaves several hooks empty;
 * concrete subclasses supply the rest.
 */
package com.garreren.gsdk.PlatformLib;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garreren.gsdk.PlatformLib.pay.IPayProvider;
import com.garreren.gsdk.PlatformLib.pay.PayInfo;

public interface IPlatform
{
    void Initialize(Activity activity, View gameView);

    void Deinitialize();

    void OnGameStarted();

    void OnGameEnding();

    void OnActivityResult(int requestCode, int resultCode, Intent data);

    void OnNewIntent(Intent newIntent);

    void OnResume();

    void OnPause();

    void OnMainActivityStop();

    void OnMainActivityDestroy();

    void OnDestroy();

    void OnAppExiting();

    boolean CreateQrPng(String uri, int widthPix, int heightPix, String filePath, String fileName);

    boolean SupportPlatformAccount();

    String GetAccountProviderName();

    IPayProvider GetPayProvider(PayInfo payInfo);
}
