/*
 * Lazily created singleton holding the WeChat API object and the current pay provider, both filled
 * in by WXPayProvider.Initialize.
 */
package com.telnorel.wxsdk.wxpay;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信支付：支付用的微信api与当前的支付提供者，WXPayEntryActivity从这里取用
 */
public class WXPay {
    private static WXPay instance;
    public IWXAPI wx_api;
    public WXPayProvider payProvider;

    public static WXPay Instance() {
        if (instance == null) {
            instance = new WXPay();
        }
        return instance;
    }
}
