/*
 * Shows a transparent, title-less dialog with two buttons. Exit just closes it; continue closes it
 * and asks the static wxAccountProvider to log in with the AccountID from the launching intent. A
 * static Instance lets other code close it through onfinish.
 */
package com.telnorel.wxsdk.wxlogin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class MIAccounttipActivity extends Activity {

    public static WXAccountProvider wxAccountProvider;
    public static String TAG = MIAccounttipActivity.class.getSimpleName();
    public static MIAccounttipActivity Instance;
    private Button btnExit;
    private Button btnContinue;

    @Override
    public Resources getResources()
    {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // setToDefaults resets values such as fontScale to 1 and updateConfiguration applies them,
        // so resources here resolve against a default configuration.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
       super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(com.telnorel.wxsdk.R.layout.activity_miaccounttip);
        Instance=this;
         Intent intent = getIntent();
        // Without an "AccountID" extra the value is 0, and that 0 is what miaccountlogin receives.
        int AccountID = intent.getIntExtra("AccountID",0);

        btnExit = (Button)findViewById(com.telnorel.wxsdk.R.id.btnExit);
        // Exit takes focus first, so a key-driven device lands on it; its text is white while
        // focused and switches to another color when focus leaves.
        btnExit.setFocusable(true);
        btnExit.requestFocus();
        btnExit.setFocusableInTouchMode(true);
        btnExit.setTextColor(Color.parseColor("#FFFFFF"));
        btnExit.setOnClickListener(new View.OnClickListener() {          //退出
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnExit.setOnFocusChangeListener(new View.OnFocusChangeListener() {      //设置焦点控件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnExit.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    btnExit.setTextColor(Color.parseColor("#43beff"));
                }
            }
        });

       btnContinue = (Button)findViewById(com.telnorel.wxsdk.R.id.btnContinue);
        btnContinue.setBackgroundResource(com.telnorel.wxsdk.R.drawable.tv_enable_select);
        btnContinue.setOnClickListener(new View.OnClickListener() {      //继续登陆
            @Override
            public void onClick(View view) {
                // The activity finishes before the login call; wxAccountProvider must already be
                // set, as nothing here assigns it.
                finish();
                 MIAccounttipActivity.wxAccountProvider.miaccountlogin(AccountID);
            }
        });

        startActivity(intent);
    }

    public static  void onfinish(){   //关闭MIAccounttipActivity
        // Instance is assigned only in onCreate, so onfinish needs an activity to have been
        // created.
        Instance.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the activity and still lets the default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
