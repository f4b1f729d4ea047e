/*
 * Checks that both fields are non-empty, registers through AccountManager, and closes on status 1.
 * Any other status shows a dialog and keeps the screen open for another try. close decides where
 * the result goes: if the intent carried fromLogin true it reopens LoginActivity, otherwise it
 * reports to GarrerenGameSDKGui.OnRegistResult with 0 for success and 1 for back.
 */
package com.telnorel.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.garreren.gsdk.core.IActionListener;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.PlatformUtil;
import com.telnorel.account.AccountManager;
import com.telnorel.account.GarrerenGameSDKGui;
import com.telnorel.account.R;

/**
 * 注册界面。由登录界面打开("fromLogin")时，关闭后回到登录界面
 */
public class RegistActivity extends Activity {
    public static PlatformBase PlatformImpl;
    private EditText etUsername;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_youguaccount_regist);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnRegist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegist();
            }
        });
    }

    private void onRegist() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        // Only empty fields are rejected here; all other format checks come from the server's -1
        // and -2 statuses.
        if (username.length() == 0 || password.length() == 0) {
            PlatformUtil.TipDialog(this, "请输入用户名和密码");
            return;
        }
        AccountManager.TryRegist(username, password, new IActionListener() {
            @Override
            public void Callback(int status, String data) {
                // AccountManager has already stored the new session before this callback runs,
                // because TryRegist passes the name and password to OnResponse.
                if (status == 1) {
                    close(0);
                    return;
                }
                String info;
                if (status == -1) {
                    info = "用户名格式错误";
                } else if (status == -2) {
                    info = "密码格式错误";
                } else if (status == -6) {
                    info = "用户名已存在";
                } else {
                    info = status + " " + data;
                }
                PlatformUtil.TipDialog(RegistActivity.this, "注册失败:" + info);
            }
        });
    }

    private void close(int status) {
        finish();
        // When opened from the login screen, no result reaches the registration listener; success
        // and back both return to LoginActivity.
        if (getIntent().getBooleanExtra("fromLogin", false)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            GarrerenGameSDKGui.OnRegistResult(status);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back counts as cancel, status 1, or returns to the login screen.
            close(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
