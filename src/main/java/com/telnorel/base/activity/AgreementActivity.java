package com.telnorel.base.activity;

import android.app.Activity;

public class AgreementActivity extends Activity {
}
