/*
 * Shows the privacy policy page by reusing AgreementActivity.ShowPage with its own layout, title
 * and address, so back closes it the same way.
 */
package com.telnorel.base.activity;

import android.app.Activity;
import android.os.Bundle;

import com.telnorel.base.R;

/**
 * 隐私政策页面，返回按钮关闭
 */
public class PrivateLawActivity extends Activity {
    public static String URL = "http://service.sdkhost.example/law/privatelaw.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AgreementActivity.ShowPage(this, R.layout.activity_private_law, "隐私政策", URL);
    }
}
