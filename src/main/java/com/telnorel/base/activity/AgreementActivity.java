/*
 * Shows the user agreement page in a WebView under a title bar whose back button closes the
 * screen; the page-building helper is shared with the privacy page.
 */
package com.telnorel.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnorel.base.R;

/**
 * 用户协议页面，返回按钮关闭
 */
public class AgreementActivity extends Activity {
    /**
     * Public and non-final, so other code may point the screen at another address before it opens.
     */
    public static String URL = "http://service.sdkhost.example/law/agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShowPage(this, R.layout.activity_agreement, "用户协议", URL);
    }

    /**
     * 显示标题与网页，返回按钮关闭页面
     */
    static void ShowPage(final Activity screen, int layout, String title, String url) {
        screen.setContentView(layout);
        ((TextView) screen.findViewById(R.id.textView4)).setText(title);
        WebView webView = (WebView) screen.findViewById(R.id.webView);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        screen.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.finish();
            }
        });
    }
}
