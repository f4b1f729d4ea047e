/*
 * Shows a dimmed, full-screen login dialog that prefills cached credentials, submits them through
 * AccountManager.TryLogin and reports to GarrerenGameSDKGui.OnLoginResult with 0 on success or 1
 * when the user backs out by tapping the background or pressing back. The register and restore
 * buttons open RegistActivity or RestorePassActivity with a fromLogin flag and close this screen.
 * A failed login keeps the screen open and shows a tip dialog with a reason chosen from the status
 * code.
 */
package com.telnorel.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garreren.gsdk.core.IActionListener;
import com.garreren.gsdk.core.PlatformUtil;
import com.telnorel.account.AccountManager;
import com.telnorel.account.GarrerenGameSDKGui;
import com.telnorel.account.R;
import com.telnorel.base.util.SwallowEnterOnEditorActionListener;
import com.telnorel.base.util.Util;

/**
 * Login screen of the account UI
 */

public class LoginActivity extends Activity {

    public static String TAG = LoginActivity.class.getSimpleName();
    public static LoginActivity Instance;
    private EditText etUsername;
    private EditText etPassword;
    private Button btnLogin;
    private Button btnRegist;
    private Button btnRestore;

    /**
     * onCreate of login UI
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去标题 后台透明 全屏 dialog可点出
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        setContentView(R.layout.activity_youguaccount_login);
        Window window = getWindow();
        // The layout is set after setContentView so the window fills the screen, while the 0.4 dim
        // amount darkens whatever lies behind the form.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(
                android.R.color.transparent);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.4f);
        // A tap on the background counts as a cancel: the screen finishes and then reports status
        // 1, the same as the back key.
        findViewById(R.id.login_background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                GarrerenGameSDKGui.OnLoginResult(1);
            }
        });

        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegist = (Button) findViewById(R.id.btnRegist);
        btnRestore = (Button) findViewById(R.id.btnRestore);
        etUsername.setOnEditorActionListener(new SwallowEnterOnEditorActionListener());
        // The Go action on the password field submits the login. A hardware Enter that arrives as
        // IME_NULL is marked handled without logging in, and any other action returns false so the
        // framework treats it as usual.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.i(TAG, "onEditorAction called!");
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    LoginActivity.this.onLogin();
                    handled = true;
                } else if (actionId == EditorInfo.IME_NULL && event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Log.i(TAG, "keyCode:" + event.getKeyCode());
                    handled = true;
                }
                return handled;
            }
        });

        // The username is filled in only when both the cached username and the cached password are
        // non-empty. The password is filled in as well only when auto-login is on, so a cached "a"
        // with an empty password fills in nothing.
        String cacheUsername = AccountManager.GetUsername();
        String cachePassword = AccountManager.GetPassword();
        if (!Util.StringIsNullOrEmpty(cacheUsername) && !Util.StringIsNullOrEmpty(cachePassword)) {
            etUsername.setText(cacheUsername);
            if (AccountManager.IsAutoLogin()) {
                etPassword.setText(cachePassword);
            }
        }


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.onLogin();
            }
        });

        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle marks this launch as coming from the login screen, and finish() right
                // after startActivity takes this screen off the back stack.
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromLogin", true);
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                intent.putExtras(bundle);//通过Intent的bundle向Activity传递数据内容
                LoginActivity.this.startActivity(intent);
                LoginActivity.this.finish();
            }
        });

        btnRestore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromLogin", true);
                Intent intent = new Intent(LoginActivity.this, RestorePassActivity.class);
                intent.putExtras(bundle);//通过Intent的bundle向Activity传递数据内容
                LoginActivity.this.startActivity(intent);
                LoginActivity.this.finish();
            }
        });
        // Both law text views are set to empty text.
        TextView Law = (TextView) findViewById(R.id.textLaw);
        Law.setText(new SpannableStringBuilder());
        TextView Law2 = (TextView) findViewById(R.id.textLaw2);
        Law2.setText(new SpannableStringBuilder());
    }

    /**
     * The raw field text is sent without trimming. Only status 1 reports success and closes the
     * screen; every other status leaves it open for another try.
     */
    private void onLogin() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        AccountManager.TryLogin(LoginActivity.this, username, password, new IActionListener() {
            @Override
            public void Callback(int status, String data) {
                if (status == 1) {
                    GarrerenGameSDKGui.OnLoginResult(0);
                    LoginActivity.this.finish();
                } else {
                    String info = "";
                    // Codes -1 to -5 map to fixed messages. Any other code shows the number and
                    // the data, so status 500 with data "timeout" shows "登录失败:500 timeout".
                    if (status == -1) {
                        info = "用户名格式错误";
                    } else if (status == -2) {
                        info = "密码格式错误";
                    } else if (status == -3) {
                        info = "用户不存在";
                    } else if (status == -4) {
                        info = "密码有误";
                    } else if (status == -5) {
                        info = "帐号异常";
                    } else {
                        info = status + " " + data;
                    }
                    PlatformUtil.TipDialog(LoginActivity.this, "登录失败:" + info);
                }
            }
        });
    }

    /**
     * Back reports a cancel after finish(), then still passes the event on to the default key
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键：关闭登录界面并回调取消
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            GarrerenGameSDKGui.OnLoginResult(1);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning true with no items added lets the menu be displayed while keeping it empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
