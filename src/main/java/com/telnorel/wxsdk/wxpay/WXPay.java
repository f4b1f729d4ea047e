package com.telnorel.wxsdk.wxpay;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信支付
 */
public class WXPay {
    private static WXPay instance;
    public IWXAPI wx_api;
    public WXPayProvider payProvider;

    public static WXPay Instance() {
        return instance;
    }
}
