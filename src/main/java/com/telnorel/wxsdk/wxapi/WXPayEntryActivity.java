/*
 * Receives payment callbacks the same way the login entry does, but through WXPay's wx_api. onResp
 * reduces the response to a success flag and a message, shows the message, reports the flag to
 * WXPay's payProvider through FinishCurrentPay, and closes the activity.
 */
package com.telnorel.wxsdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.telnorel.wxsdk.wxlogin.WXAccountProvider;
import com.telnorel.wxsdk.wxpay.WXPay;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    /** 安全显示消息，provider 为空时 fallback 到 Toast */
    private void showMessageSafely(String msg) {
        if (msg == null || msg.length() == 0) return;
        if (WXAccountProvider.instance != null) {
            WXAccountProvider.instance.ShowMessage(msg);
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /** 安全处理 intent，微信支付 api 为空时不抛出异常 */
    private void handleIntentSafely(Intent intent) {
        try {
            // A missing WXPay or wx_api, or an exception while dispatching, shows a retry message
            // and closes the activity.
            if (WXPay.Instance() != null && WXPay.Instance().wx_api != null) {
                WXPay.Instance().wx_api.handleIntent(intent, this);
            } else {
                Log.w(TAG, "handleIntentSafely 跳过，微信支付 api 为空");
                showMessageSafely("微信支付状态已失效，请重试");
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "handleIntentSafely 异常", e);
            showMessageSafely("微信支付处理失败，请重试");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntentSafely(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled now.
        setIntent(intent);
        handleIntentSafely(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String statusText;
        // Only ERR_OK yields true. A comm error (102), a user cancel, any other code (shown with
        // its value) and any non-pay response type (101) all report false.
        boolean boolResult = false;

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:        //wx.err.code.errcomm;
                    boolResult = false;
                    statusText = "支付出现错误\n102";
                    break;
                case BaseResp.ErrCode.ERR_OK:         //wx.err.code.ok;
                    boolResult = true;
                    statusText = "支付成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:        //wx.err.code.cancel;
                    boolResult = false;
                    statusText = "支付取消";
                    break;
                default:
                    boolResult = false;
                    statusText = "未知错误\n" + resp.errCode;
                    break;
            }
        } else {
            boolResult = false;
            statusText = "返回类型不正确\n101";
        }

        showMessageSafely(statusText);

        // The message is shown even when no payProvider is set; only the FinishCurrentPay report
        // is skipped and logged.
        if (WXPay.Instance() != null && WXPay.Instance().payProvider != null) {
            WXPay.Instance().payProvider.FinishCurrentPay(boolResult);
        } else {
            Log.w(TAG, "onResp 跳过 FinishCurrentPay，payProvider 为空");
        }

        finish();
    }
}
