/*
 * Fragment that loads one web address, taken from its arguments, into a JavaScript-enabled
 * WebView.
 */
package com.telnorel.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnorel.base.R;

/**
 * 显示网页的Fragment
 */
public class WebPageFragment extends Fragment {
    /**
     * The url is kept in the arguments bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static WebPageFragment newInstance(String url, String title, boolean showTitle, String extra) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yougubaselib_web_page, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Requires arguments holding a url, as newInstance provides; a fragment built with the
        // bare constructor has no arguments, so getArguments returns null here.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }
}
