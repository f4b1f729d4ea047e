/*
 * Each route finishes the chooser first, then reports only through callbacks that run after it has
 * closed. A failed route, a successful one with no account data, a tap on the background and the
 * back key all report Failed with a null account. The activity depends on the static platformBase
 * being set before launch; otherwise it shows a toast and closes without reporting any result. A
 * successful login also writes CurLoginType (2 for WeChat, 1 for phone) and, when a login type
 * factory exists, switches the factory to that type.
 */
package com.garreren.gsdk.core.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.R;
import com.garreren.gsdk.PlatformLib.account.AccountInfo;
import com.garreren.gsdk.core.account.WXLogin.IWXLoginHandler;
import com.garreren.gsdk.core.account.WXLogin.WXLoginInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultInfo;
import com.garreren.gsdk.core.account.login.ELoginResultStatus;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.PlatformLib.account.login.LoginResultInfo;

/**
 * Login chooser with WeChat app, phone and WeChat QR buttons. Each button closes the chooser
 * before its flow starts. The outcome is reported through platformBase.TelnorelLoginResult.
 */
public class TelnorelLoginActivity  extends Activity  {
    public static String TAG = TelnorelLoginActivity.class.getSimpleName();
    private Button btnWxLogin;
	private Button btnWxLoginqr;
	private Button btnQQLogin;
	private Button btnPhoneLogin;
	
	/**
	 * Has to be assigned by the caller before the activity starts; onCreate and every handler read
	 * it.
	 */
	public static PlatformBase platformBase;
	public static TelnorelLoginActivity Instance;
	/**
	 * Taken from the "isPhone" extra, false when absent; it decides whether the QR button is shown
	 * and is passed on to the WeChat app login.
	 */
	Boolean isPhone;
	/**
     * 登录类型工厂可用时，按 CurLoginType 切换登录类型。
     */
    private void safeUpdateLoginType() {
        // With no platform or factory this only logs, so the CurLoginType already written is not
        // applied to a factory.
        if (platformBase == null || platformBase.logintypefactory == null) {
            Log.w(TAG, "safeUpdateLoginType 跳过");
            return;
        }
        platformBase.logintypefactory.ChangeLoginType(platformBase.CurLoginType);
    }

    /**
     * A Succeed status is not enough on its own; without AccountInfo there is no account ID to
     * report.
     */
    private boolean hasWXAccountInfo(WXLoginResultInfo wxloginresultinfo) {
        return wxloginresultinfo != null && wxloginresultinfo.AccountInfo != null;
    }

    private boolean hasLoginAccountInfo(LoginResultInfo loginResultInfo) {
        return loginResultInfo != null && loginResultInfo.AccountInfo != null;
    }

    private void showLoginInitError() {
        Toast.makeText(this, "登录环境初始化失败，请重试", Toast.LENGTH_LONG).show();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);
      	getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_telnorel_login);
        // Without a platform there is nowhere to send a result, so the activity closes after the
        // toast and no callback fires.
        if (platformBase == null) {
            showLoginInitError();
            finish();
            return;
        }
        Instance=this;
        Window window = getWindow();
        // Fills the screen and dims whatever is behind it to 40%; the background view stretches
        // across the screen and acts as a cancel area.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.addFlags(LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.4f);
        Instance=this;
		findViewById(R.id.loginAll_background).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// A tap outside the buttons counts as a cancelled login.
				platformBase.TelnorelLoginResult(ELoginResultStatus.Failed,null);
			}
		});
    	// Exposes this chooser to the platform while it is open.
    	platformBase.LoginMainActivity=this;
		isPhone = getIntent().getBooleanExtra("isPhone", false);
		// Shown only on phone and when a WeChat app ID is set: the phone row is widened to three
		// times its height, so a height of 40 becomes a width of 120, and the QR login frame is
		// made visible.
		if(isPhone&&platformBase.WX_APP_ID.length()>0)
		{
				LinearLayout layoutphone=(LinearLayout)findViewById(R.id.phonewidth);
				LinearLayout.LayoutParams  paramsphone=(LinearLayout.LayoutParams)layoutphone.getLayoutParams();
				paramsphone.width=paramsphone.height*3;
				layoutphone.setLayoutParams(paramsphone);
				FrameLayout wxloginqr=(FrameLayout)findViewById(R.id.WxLoginqr);
				wxloginqr.setVisibility(View.VISIBLE);
		}

		btnWxLogin = (Button) findViewById(R.id.btnWxLogin);
		btnPhoneLogin = (Button) findViewById(R.id.btnPhoneLogin);
		btnWxLoginqr = (Button) findViewById(R.id.btnWxLoginqr);
		/*微信app端-begin*/
		btnWxLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WXLoginInfo loginInfo=new WXLoginInfo();
				loginInfo.isPhone=isPhone;
				// The chooser closes before the WeChat flow starts; the callback still uses this
				// finished activity as the context for Notice.
				finish();
				platformBase.StartWXLoginWithGUI(loginInfo, new IWXLoginHandler(){
					 @Override
					 public void CallBack(WXLoginResultInfo wxloginresultinfo) {
						// Any status other than Succeed falls through to default and is reported
						// as Failed with no account.
						switch (wxloginresultinfo.Status){
						case Succeed:{
                        	// 微信登录成功: 数据异常
                            if (!hasWXAccountInfo(wxloginresultinfo)) {
                                platformBase.TelnorelLoginResult(ELoginResultStatus.Failed,null);
                                platformBase.Notice(TelnorelLoginActivity.this,"微信登录数据异常，请重试");
                            }else {
	                            // 正确获得微信登录帐号，更新当前账号类型
	                            platformBase.CurLoginType = 2;
								safeUpdateLoginType();
	                            // A new AccountInfo is built that carries only the WeChat account
	                            // ID, as UID, and its ExtraJson.
	                            AccountInfo acc=new AccountInfo();
	                            acc.UID=wxloginresultinfo.AccountInfo.AccountID;
	                            acc.ExtraJson=wxloginresultinfo.AccountInfo.ExtraJson;
	                            platformBase.TelnorelLoginResult(ELoginResultStatus.Succeed,acc);
                            }
                        	break;
                        }
						default:
							platformBase.TelnorelLoginResult(ELoginResultStatus.Failed,null);
							break;
							}
					 }
				});
			}
		});
		/*微信app端-end*/

		/*游谷电话面版-begin*/
		btnPhoneLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Set before login starts, so CurLoginType is 1 even if the phone login later
				// fails.
				platformBase.CurLoginType=1;
				platformBase.StartLoginWithGUI(new ILoginHandler(){
					@Override
					public void Callback(LoginResultInfo loginResultInfo) {
						finish();
						if( loginResultInfo.Status == ELoginResultStatus.Succeed){
                            // 电话登录成功: 数据异常
                            if (!hasLoginAccountInfo(loginResultInfo)) {
                                platformBase.TelnorelLoginResult(ELoginResultStatus.Failed,null);
                                platformBase.Notice(TelnorelLoginActivity.this,"账号登录数据异常，请重试");
                                // The early return keeps the generic report below from sending a
                                // second result after the failure.
                                return;
                            } else {
								// 同步当前登录渠道
								safeUpdateLoginType();
                            }
						}
                        // Statuses other than Succeed are passed through unchanged, along with
                        // whatever AccountInfo came back.
                        platformBase.TelnorelLoginResult(loginResultInfo.Status,loginResultInfo.AccountInfo);
					}
				});
			}
		});
		/*游谷电话面版-end*/
		/*微信QR扫码-begin*/
		btnWxLoginqr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WXLoginInfo loginInfo=new WXLoginInfo();
				// The QR route always sends isPhone as false, whatever the chooser was opened
				// with.
				loginInfo.isPhone=false;
				finish();
				platformBase.StartWXLoginWithGUI(loginInfo,new IWXLoginHandler(){
					 @Override
					 public void CallBack(WXLoginResultInfo wxloginresultinfo) {
						switch (wxloginresultinfo.Status){
						case Succeed:{
                            // 微信登录成功: 数据异常
                            if (!hasWXAccountInfo(wxloginresultinfo)) {
                                platformBase.TelnorelLoginResult(ELoginResultStatus.Failed,null);
                                platformBase.Notice(TelnorelLoginActivity.this,"微信登录数据异常，请重试");
                            }else {
	                            // 正确获得微信登录帐号，更新当前账号类型
	                            platformBase.CurLoginType = 2;
								safeUpdateLoginType();
	                            AccountInfo acc=new AccountInfo();
	                            acc.UID=wxloginresultinfo.AccountInfo.AccountID;
	                            acc.ExtraJson=wxloginresultinfo.AccountInfo.ExtraJson;
	                            platformBase.TelnorelLoginResult(ELoginResultStatus.Succeed,acc);
                            }
                        	break;
                        }
						default:
							platformBase.TelnorelLoginResult(ELoginResultStatus.Failed,null);
							break;
							}
					 }
				}); 
			}
		});
		/*微信QR扫码-end*/
    }
	
/*  Interface for catching key-Down */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        // The cancellation is reported before super handles the same key event.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
        	// Back counts as a cancelled login, as a tap on the background does.
        	finish();
        	platformBase.TelnorelLoginResult(ELoginResultStatus.Failed,null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding items, so an empty options menu is allowed.
        return true;
    }

}
