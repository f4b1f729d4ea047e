/*
 * Shows a QR code bitmap in a transparent, title-less screen while the provider polls for login
 * status. NewIntent stores the bitmap in a static field rather than the intent, so onCreate
 * displays whichever bitmap was last passed to NewIntent. A poll result or the back key closes the
 * screen and hands a result to FinishCurrentLogin. The back key reports Cancelled after stopping
 * the poll timer.
 */
package com.telnorel.wxsdk.wxlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.account.WXLogin.IWXLoginHandler;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultStatus;
import com.telnorel.wxsdk.R;

public class WXLoginPictureActivity extends Activity {
    public static WXLoginPictureActivity Instance;
    private static Bitmap picturebitmap;
    private ImageView ivQRCode;
    public  static Intent NewIntent(Context packageContext, Bitmap qrCode) {
        Intent intent = new Intent(packageContext, WXLoginPictureActivity.class);
        picturebitmap= qrCode;
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Instance=this;
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_wx_login_picture);
        ivQRCode=(ImageView)findViewById(R.id.ivQRCode);
        ivQRCode.setImageBitmap(picturebitmap);
        // Without a provider no polling starts, so the QR code stays up until the user leaves.
        if (WXAccountProvider.instance == null) {
            Log.i(PlatformBase.TAG, "onCreate: WXAccountProvider的instance为null");
        }
        else {
            WXAccountProvider.instance.PollLoginStatus(this, new IWXLoginHandler() {
                @Override
                public void CallBack(WXLoginResultInfo info) {
                    // finish is called before FinishCurrentLogin, so the screen is already closing
                    // when the result is handled.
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
    public  static  void onfinish(){   //关闭微信登陆图片Activity
        // Instance is set only in onCreate, so onfinish requires this screen to have been created.
        Instance.finish();
    }
}
