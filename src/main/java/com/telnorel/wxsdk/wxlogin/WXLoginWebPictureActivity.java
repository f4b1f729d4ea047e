/*
 * Shows a login page from a URL in a centered window sized to 80% of the screen while the provider
 * polls for login status. The URL travels in the intent's "url" extra, and createFragment builds a
 * WebPageFragment from it. As in the bitmap screen, a poll result or the back key closes the
 * window and passes a result to FinishCurrentLogin, Cancelled for back. A new intent just closes
 * the window.
 */
package com.telnorel.wxsdk.wxlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.account.WXLogin.IWXLoginHandler;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultStatus;
import com.telnorel.base.activity.SingleFragmentActivity;
import com.telnorel.base.fragment.WebPageFragment;

public class WXLoginWebPictureActivity extends SingleFragmentActivity {
    public  static Intent NewIntent(Context packageContext, String url) {
        Log.i(PlatformBase.TAG, "NewIntent");
        Intent intent = new Intent(packageContext, WXLoginWebPictureActivity.class);
        intent.putExtra("url",url);
        return intent;
    }
    @Override
    protected Fragment createFragment() {
        Log.i(PlatformBase.TAG, "createFragment");
        // An intent without "url" makes getStringExtra return null, which is passed on as is.
        return WebPageFragment.newInstance(getIntent().getStringExtra("url"),"",false,"");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(PlatformBase.TAG, "onCreate");
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height each take 80% of the display, truncated to int; on a 1080 by 1920
        // screen the window is 864 by 1536.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // With no provider nothing polls, so the window stays until the user backs out or a new
        // intent arrives.
        if (WXAccountProvider.instance == null) {
            Log.i(PlatformBase.TAG, "onCreate: WXAccountProvider的instance为null");
        }
        else {
            WXAccountProvider.instance.PollLoginStatus(WXLoginWebPictureActivity.this, new IWXLoginHandler() {
                @Override
                public void CallBack(WXLoginResultInfo info) {
                    finish();
                    WXAccountProvider.instance.FinishCurrentLogin(info);
                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (WXAccountProvider.instance == null) {
                Log.i(PlatformBase.TAG, "onKeyDown: WXAccountProvider的instance为null");
            }
            else {
                WXAccountProvider.instance.cleanPollTimer();
                finish();
                WXLoginResultInfo info=new WXLoginResultInfo();
                info.Status= WXLoginResultStatus.Cancelled;
                WXAccountProvider.instance.FinishCurrentLogin(info);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this instance closes it rather than loading another URL.
        finish();

    }
}
