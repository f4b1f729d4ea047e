/*
 * Offers two independent steps: the send button asks AccountManager for an SMS code for the phone,
 * and the restore button submits the phone, code and new password. Each step checks only its own
 * fields for emptiness. A failure in either step is turned into text by Message and shown in a
 * dialog. A restore with status 1 closes the screen, reopening LoginActivity when fromLogin is set
 * and otherwise reporting 0 to OnRestorePassResult.
 */
package com.telnorel.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.garreren.gsdk.core.IActionListener;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.PlatformUtil;
import com.telnorel.account.AccountManager;
import com.telnorel.account.GarrerenGameSDKGui;
import com.telnorel.account.R;

/**
 * 找回密码界面：手机号收短信验证码后设置新密码。由登录界面打开("fromLogin")时，关闭后回到登录界面
 */
public class RestorePassActivity extends Activity {
    public static PlatformBase PlatformImpl;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_youguaccount_restore);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnSendCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendCode();
            }
        });
        findViewById(R.id.btnRestore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRestore();
            }
        });
    }

    private void onSendCode() {
        String phone = etPhone.getText().toString();
        // Sending a code needs only the phone; the code and password fields may still be empty.
        if (phone.length() == 0) {
            PlatformUtil.TipDialog(this, "请输入手机号");
            return;
        }
        AccountManager.SendSMSCode(phone, new IActionListener() {
            @Override
            public void Callback(int status, String data) {
                // Success only shows a long toast; the restore step reads the phone field again,
                // so it may be edited between the two steps.
                if (status == 1) {
                    Toast.makeText(RestorePassActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
                } else {
                    PlatformUtil.TipDialog(RestorePassActivity.this, "发送验证码失败:" + Message(status, data));
                }
            }
        });
    }

    private void onRestore() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String password = etPassword.getText().toString();
        // All three fields are required, but only emptiness is checked here; format errors come
        // back as server statuses.
        if (phone.length() == 0 || code.length() == 0 || password.length() == 0) {
            PlatformUtil.TipDialog(this, "请输入手机号、验证码和新密码");
            return;
        }
        AccountManager.TryRestorePass(phone, code, password, new IActionListener() {
            @Override
            public void Callback(int status, String data) {
                // AccountManager has already stored the session on status 1, because
                // TryRestorePass passes the phone and new password to OnResponse.
                if (status == 1) {
                    close(0);
                } else {
                    PlatformUtil.TipDialog(RestorePassActivity.this, "找回密码失败:" + Message(status, data));
                }
            }
        });
    }

    /**
     * Both steps share this mapping; e.g. -7 gives the wrong-code text, while -100 gives -100
     * followed by the network message.
     */
    private static String Message(int status, String data) {
        if (status == -2) {
            return "密码格式错误";
        } else if (status == -3) {
            return "用户不存在";
        } else if (status == -7) {
            return "验证码错误";
        }
        return status + " " + data;
    }

    private void close(int status) {
        finish();
        // When opened from the login screen, no result reaches the restore listener; success and
        // back both return to LoginActivity.
        if (getIntent().getBooleanExtra("fromLogin", false)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            GarrerenGameSDKGui.OnRestorePassResult(status);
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
