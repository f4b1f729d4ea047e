package com.telnorel.base.fragment;

import android.support.v4.app.Fragment;

/**
 * 显示网页的Fragment
 */
public class WebPageFragment extends Fragment {
    public static WebPageFragment newInstance(String url, String title, boolean showTitle, String extra) {
        return new WebPageFragment();
    }
}
