package com.garreren.gsdk.PlatformLib;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Lifecycle hooks a host activity forwards; PlatformBase reads its manifest settings only in
 * Initialize.
 */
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
}
