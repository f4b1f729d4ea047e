package com.telnorel.wxsdk.wxpay;

/**
 * 微信支付的支付提供者
 */
public class WXPayProvider {
    public void FinishCurrentPay(boolean succeed) {
    }
}
