/*
 * Runs one WeChat payment at a time through two shared fields: curPayHandler marks a pending pay
 * and curOrderID the order it belongs to. StartPayWithGUI sends a signed order request; its
 * callback either ends the pay at once or hands a PayReq to WeChat and leaves it pending.
 * finishPay is the single exit, reached from that callback or from FinishCurrentPay, and it clears
 * the handler so each pay reports once. Without Initialize or with an empty WX_APP_ID no API is
 * created here, and a pay then fails at the sendReq check. StartCheckOrder shares no state with a
 * running pay.
 */
package com.telnorel.wxsdk.wxpay;

import android.util.Log;

import com.garreren.gsdk.PlatformLib.pay.EPayResultStatus;
import com.garreren.gsdk.PlatformLib.pay.IPayProvider;
import com.garreren.gsdk.PlatformLib.pay.PayInfo;
import com.garreren.gsdk.PlatformLib.pay.PayResultInfo;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telnorel.base.util.CryptoUtil;
import com.telnorel.base.util.EHttpResponseStatus;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付的支付提供者：向游戏服务器下单，用订单的返回发起微信支付，
 * 微信的回复经WXPayEntryActivity由FinishCurrentPay交给当前支付的回调。
 * 以人民币结算，PriceInCurrency以分计。
 */
public class WXPayProvider implements IPayProvider {
    public static String TAG = WXPayProvider.class.getSimpleName();
    /**
     * Ends in '?', so parameters are appended straight after it, whereas the create-order address
     * gets '?gid=' added.
     */
    private static String CheckOrderUrl = "http://service.sdkhost.example/pay/check?";

    public PlatformBase Platform;
    private IPayHandler curPayHandler;
    private String curOrderID;

    public WXPayProvider(PlatformBase platform) {
        Platform = platform;
    }

    @Override
    public void Initialize() {
        WXPay.Instance().payProvider = this;
        if (Platform.WX_APP_ID.length() > 0) {
            WXPay.Instance().wx_api = WXAPIFactory.createWXAPI(Platform.MainActivity, Platform.WX_APP_ID);
            WXPay.Instance().wx_api.registerApp(Platform.WX_APP_ID);
        }
    }

    @Override
    public void StartPayWithGUI(PayInfo payInfo, IPayHandler payResultHandler) {
        // A new pay replaces any handler still pending, which then never gets a callback.
        curPayHandler = payResultHandler;
        // Cleared so a failure before the order reply reports a null InfoStr rather than the
        // previous order's id.
        curOrderID = null;
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
                    finishPay(EPayResultStatus.Failed, -1, httpResponseInfo.InternalErrorMsg);
                    return;
                }
                PayReq req = new PayReq();
                try {
                    JSONObject msgObj = Util.StringToJSONObj(httpResponseInfo.Content);
                    int status = msgObj.getInt("status");
                    // Any status other than 1 is a refusal, and the server's status becomes
                    // InternalErrorCode; PayTest sees -99 when the pay key differs.
                    if (status != 1) {
                        Log.e(TAG, "下单失败 <status> " + status);
                        finishPay(EPayResultStatus.Failed, status, msgObj.optString("data"));
                        return;
                    }
                    JSONObject data = msgObj.getJSONObject("data");
                    // Read first, so a reply missing a later field still reports this order id
                    // along with the JSON error.
                    curOrderID = data.getString("orderid");
                    req.appId = data.getString("appid");
                    req.partnerId = data.getString("partnerid");
                    req.prepayId = data.getString("prepayid");
                    req.nonceStr = data.getString("noncestr");
                    req.timeStamp = data.getString("timestamp");
                    req.packageValue = data.getString("package");
                    req.sign = data.getString("sign");
                } catch (JSONException e) {
                    Log.e(TAG, "订单JSON错误: " + httpResponseInfo.Content);
                    finishPay(EPayResultStatus.Failed, -1, e.getMessage());
                    return;
                }
                // A true return means WeChat took the request; the pay stays pending until
                // FinishCurrentPay, so nothing is reported here.
                if (WXPay.Instance().wx_api == null || !WXPay.Instance().wx_api.sendReq(req)) {
                    Log.w(TAG, "微信未能发起支付 <order> " + curOrderID);
                    finishPay(EPayResultStatus.Failed, -1, "微信未能发起支付");
                }
            }
        });

        String gid = Platform.GSDK_GameID;
        // Sent unconverted in fen: a PriceInCurrency of 600 travels as money=600, which is 6.00
        // yuan at the rate of 100.
        String money = String.valueOf(payInfo.PriceInCurrency);
        String time = String.valueOf(PlatformBase.getSvrTimeInSecond());
        // The server must rebuild this MD5 from the same values in the same order, unencoded and
        // without separators; the same time string is sent as time=.
        String token = CryptoUtil.MD5(gid + payInfo.UserID + payInfo.PropID + money + time + Platform.GSDK_PayKey);
        // Free-text values go through encode; gid, money, time and token are appended as they are.
        task.execute(Platform.GSDK_CreateOrderURL + "?gid=" + gid
                + "&channel=" + encode(Platform.GSDK_ChannelName)
                + "&pid=" + encode(payInfo.PropID)
                + "&pname=" + encode(payInfo.PropName)
                + "&money=" + money
                + "&uid=" + encode(payInfo.UserID)
                + "&account=" + encode(payInfo.UserAccount)
                + "&sid=" + encode(payInfo.ServerID)
                + "&extra=" + encode(payInfo.CallbackExtraInfo)
                + "&notify=" + encode(Platform.GSDK_PayCallbackURL)
                + "&time=" + time + "&token=" + token);
    }

    /** 微信对当前支付的回复 */
    public void FinishCurrentPay(boolean succeed) {
        // Error code 0 and no message; a reply arriving with no pay pending is logged and dropped
        // by finishPay.
        finishPay(succeed ? EPayResultStatus.Succeed : EPayResultStatus.Failed, 0, null);
    }

    // 当前支付只回调一次；InfoStr为订单号
    private void finishPay(EPayResultStatus status, int errorCode, String errorStr) {
        // Take-and-clear before the callback: a duplicate reply then finds null, and a handler
        // that starts a new pay inside Callback keeps its new handler.
        IPayHandler handler = curPayHandler;
        curPayHandler = null;
        if (handler == null) {
            Log.w(TAG, "没有进行中的支付 <status> " + status);
            return;
        }
        PayResultInfo result = new PayResultInfo();
        result.Status = status;
        result.InfoStr = curOrderID;
        result.InternalErrorCode = errorCode;
        result.InternalErrorStr = errorStr;
        handler.Callback(result);
    }

    @Override
    public float GetExchangeRate() {
        // 100 currency units per yuan, so PriceInCurrency 600 shows as 6.00元.
        return 100;
    }

    @Override
    public String GetExchangeName() {
        return "元";
    }

    /** 向服务器查询订单状态：1已支付，0未支付，其余为错误 */
    @Override
    public void StartCheckOrder(String orderID, final ICheckOrderHandler handler) {
        // The handler gets -1 on a transport or parse failure, otherwise the server's own status,
        // such as -3 for an unknown order in PayTest.
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
                    handler.Callback(-1, httpResponseInfo.InternalErrorMsg);
                    return;
                }
                try {
                    handler.Callback(Util.StringToJSONObj(httpResponseInfo.Content).getInt("status"), httpResponseInfo.Content);
                } catch (JSONException e) {
                    handler.Callback(-1, httpResponseInfo.Content);
                }
            }
        });
        String time = String.valueOf(PlatformBase.getSvrTimeInSecond());
        // Signed like the order request, over gid, orderID, time and the pay key with no
        // separators; orderID is signed before encoding.
        String token = CryptoUtil.MD5(Platform.GSDK_GameID + orderID + time + Platform.GSDK_PayKey);
        task.execute(CheckOrderUrl + "gid=" + Platform.GSDK_GameID + "&orderid=" + encode(orderID)
                + "&time=" + time + "&token=" + token);
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty parameter; URLEncoder turns "role=7" into "role%3D7" and
            // spaces into '+'.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
