/*
 * Base screen that hosts exactly one fragment, supplied by the subclass, in a fixed container.
 */
package com.telnorel.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.telnorel.base.R;

/**
 * 只显示一个Fragment的界面
 */
public abstract class SingleFragmentActivity extends FragmentActivity {
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yougubaselib_single_fragment);
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the manager restores the old fragment, so adding another
        // here would stack a duplicate; createFragment runs only on a fresh start.
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            fm.beginTransaction().add(R.id.fragmentContainer, createFragment()).commit();
        }
    }
}
