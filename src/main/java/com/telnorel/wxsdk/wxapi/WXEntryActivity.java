/*
 * Receives login callbacks from the WeChat open SDK: each incoming intent goes to the shared
 * provider's wx_api, which calls back onReq or onResp on this activity. onResp turns the response
 * into a message. When the state token matches, it starts the provider's login with the
 * authorization code, then clears the token. onReq, onResp and both failure paths of
 * handleIntentSafely end in finish.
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.telnorel.wxsdk.wxlogin.WXAccountProvider;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();

    /** 安全显示消息，provider 为空时 fallback 到 Toast */
    private void showMessageSafely(String msg) {
        if (msg == null || msg.length() == 0) return;
        if (WXAccountProvider.instance != null) {
            WXAccountProvider.instance.ShowMessage(msg);
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /** 安全处理 intent */
    private void handleIntentSafely(Intent intent) {
        // Without a provider or wx_api there is nothing to dispatch to, so the user is told to log
        // in again and the activity closes; an exception during dispatch closes it the same way.
        try {
            if (WXAccountProvider.instance != null && WXAccountProvider.instance.wx_api != null) {
                WXAccountProvider.instance.wx_api.handleIntent(intent, this);
            } else {
                Log.w(TAG, "handleIntentSafely 跳过，provider 或 api 为空");
                showMessageSafely("微信登录状态已失效，请重新登录");
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "handleIntentSafely 异常", e);
            showMessageSafely("微信登录处理失败，请重试");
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
        // setIntent makes getIntent return this latest intent rather than the one that first
        // created the activity.
        setIntent(intent);
        handleIntentSafely(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        // The numbers after the failure text tell the failure points apart: 101 is no provider,
        // 102 a state mismatch and 103 an exception while reading the response or starting login.
        // 104 is a non-auth response type, whose value is appended, e.g. "104-5".
        if (WXAccountProvider.instance == null) {
            result = "登录失败\n101";
            Log.i(TAG, "onResp: WXAccountProvider.instance 为空");
        }
        else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    result = "微信版本不支持";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "拒绝授权";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消授权";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) { // 授权操作
                        try {
                            SendAuth.Resp sendresp = (SendAuth.Resp) resp;
                            // The state must equal the token the provider stored in WX_APP_STATE;
                            // a missing or different state gives 102 and the code is not used.
                            if (sendresp.state != null &&
                                    sendresp.state.equals(WXAccountProvider.instance.WX_APP_STATE)) {
                                WXAccountProvider.instance.WxPhoneLogin(sendresp.code);
                                result = "授权成功";
                            } else {
                                result = "登录失败\n102";
                                Log.i(TAG, "onResp: state 校验失败");
                            }
                        } catch (Exception e) {
                            result = "登录失败\n103";
                            Log.e(TAG, "onResp: 授权结果解析异常", e);
                        }
                        // The token is cleared after every auth response, whether login started or
                        // not, so a repeated response with the same state then fails the check
                        // with 102.
                        WXAccountProvider.instance.WX_APP_STATE = null;
                    } else {
                        result = "登录失败\n104-" + resp.getType();
                        Log.i(TAG, "onResp: 不支持的返回类型 " + resp.getType());
                    }
                    break;
                default:
                    result = "未知错误\n" + resp.errCode;
                    break;
            }
        }
        showMessageSafely(result);
        finish();
    }
}
