/*
 * Runs payments from the Lua side: StartPayWithGUI creates an order on the order server, and
 * without WeChat the pay ends Failed with the order id, while with a proxied WeChat API it waits
 * for WXPayEntryActivity's reply. Other tests cover the order status query, the two-step
 * confirmation enabled by meta-data, and early failures from bad JSON or a refused order. In these
 * results StatusCode 0 follows success, 1 a cancel on the confirmation screen, and 2 any failure,
 * including a cancel inside WeChat.
 */
package com.garreren.hysg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.garreren.gsdk.GSDKJNI;
import com.garreren.gsdk.PlatformLib.pay.PayInfo;
import com.garreren.gsdk.core.BaseBeforPayActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.telnorel.wxsdk.wxapi.WXPayEntryActivity;
import com.telnorel.wxsdk.wxpay.WXPay;

import gameserver.PayRoutes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pay from Lua through the order server and WeChat Pay, WeChat's answer, the two-step confirmation. */
public class PayTest extends GsdkTestBase {
    /**
     * Price 600 is in fen, 6.00 yuan at the exchange rate of 100, as the confirmation screen
     * shows.
     */
    private static final String PAY_JSON = "{\"PropID\":\"p1\",\"PropName\":\"Gems\",\"PriceInCurrency\":600,"
            + "\"UserID\":\"u42\",\"UserAccount\":\"13800000000\",\"ServerID\":\"1\",\"CallbackExtraInfo\":\"role=7\"}";

    private static JSONObject lastResult() throws Exception {
        return new JSONObject(lastLua());
    }

    @Test
    public void payFromLuaMakesTheOrderAndEndsUnpaidWithoutWeChat() throws Exception {
        launch();
        // The last argument is the Lua callback id, which appears in released once the result is
        // delivered.
        GSDKJNI.StartPayWithGUI(PAY_JSON, "", 21);
        settle();

        assertEquals(1, PayRoutes.orders.size());
        String orderId = PayRoutes.orders.keySet().iterator().next();
        Map<String, String> order = PayRoutes.orders.get(orderId);
        assertEquals("p1", order.get("pid"));
        assertEquals("Gems", order.get("pname"));
        assertEquals("600", order.get("money"));
        assertEquals("u42", order.get("uid"));
        assertEquals("1", order.get("sid"));
        assertEquals("role=7", order.get("extra"));
        assertEquals("http://service.sdkhost.example/pay/callback/1001/7", order.get("notify"));
        // No WeChat API exists here, so the pay fails at sendReq after the order is made:
        // StatusCode 2 with the order id as InfoStr.
        assertEquals(2, lastResult().getInt("StatusCode"));
        assertEquals(orderId, lastResult().getString("InfoStr"));
        assertEquals(Arrays.asList(21), Cocos2dxLuaJavaBridge.released);

        List<Integer> states = new ArrayList<Integer>();
        GSDKJNI.PlatformImpl.StartCheckOrder(new PayInfo(), orderId, (status, data) -> states.add(status));
        GSDKJNI.PlatformImpl.StartCheckOrder(new PayInfo(), "999", (status, data) -> states.add(status));
        settle();
        // The order just made is unpaid (0); an unknown id gets the server's -3.
        assertEquals(Arrays.asList(0, -3), states);

        assertEquals(100f, GSDKJNI.GetExchangeRate(), 0f);
        assertEquals("元", GSDKJNI.GetExchangeName());
    }

    @Test
    public void weChatsAnswerFinishesTheCurrentPayOnce() throws Exception {
        launch();
        // WeChat installed: it takes the pay request; its answer comes only from this test
        List<BaseReq> sent = new ArrayList<BaseReq>();
        // The proxy records each sendReq and answers true, the sign that WeChat accepted it; the
        // pay then waits for the reply below.
        WXPay.Instance().wx_api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0]));
        // Per index: WeChat errCode 0 gives StatusCode 0 with a success toast, -2 gives 2 with a
        // cancel toast, and -1 gives 2 with an error toast.
        int[] errCodes = {0, -2, -1};
        int[] statusCodes = {0, 2, 2};
        String[] messages = {"支付成功", "支付取消", "支付出现错误\n102"};
        for (int i = 0; i < errCodes.length; i++) {
            GSDKJNI.StartPayWithGUI(PAY_JSON, "", 30 + i);
            settle();
            PayReq req = (PayReq) sent.get(i);
            assertTrue(req.checkArgs());
            assertEquals(new ArrayList<Map<String, String>>(PayRoutes.orders.values()).get(i).get("prepayid"), req.prepayId);
            // Before WeChat answers, no Lua call exists for this pay, so the count still equals i.
            assertEquals(i, Cocos2dxLuaJavaBridge.calls.size());

            PayResp resp = new PayResp();
            resp.errCode = errCodes[i];
            Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
            settle();
            assertEquals(statusCodes[i], lastResult().getInt("StatusCode"));
            assertEquals(30 + i, Cocos2dxLuaJavaBridge.calls.get(i).functionId);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // A reply with no pay pending is dropped: the call count stays at three.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(new PayResp());
        settle();
        assertEquals(3, Cocos2dxLuaJavaBridge.calls.size());
    }

    @Test
    public void twoStepConfirmationShowsTheItemThenCancelsOrGoesOnToTheOrder() throws Exception {
        // Set before launch; with it, a pay first opens BaseBeforPayActivity instead of ordering
        // at once.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo("com.garreren.hysg").applicationInfo.metaData
                .putString("Pay_Two_Confirmation", "true");
        AppActivity activity = launch();

        GSDKJNI.StartPayWithGUI(PAY_JSON, "", 41);
        settle();
        BaseBeforPayActivity screen = openedScreen(activity);
        assertEquals("Gems", ((TextView) screen.findViewById(com.garreren.gsdk.core.R.id.beforpay_prop_name)).getText().toString());
        // 600 fen divided by the rate of 100 shows as 6.00元.
        assertEquals("6.00元", ((TextView) screen.findViewById(com.garreren.gsdk.core.R.id.beforpay_price)).getText().toString());
        screen.findViewById(com.garreren.gsdk.core.R.id.beforpay_cancel).performClick();
        settle();
        assertTrue(screen.isFinishing());
        // Cancelling there reports StatusCode 1 and never contacts the order server.
        assertEquals(1, lastResult().getInt("StatusCode"));
        assertTrue(PayRoutes.orders.isEmpty());

        GSDKJNI.StartPayWithGUI(PAY_JSON, "", 42);
        settle();
        openedScreen(activity).findViewById(com.garreren.gsdk.core.R.id.beforpay_confirm).performClick();
        settle();
        assertEquals(1, PayRoutes.orders.size());
        // Confirming makes the order, which then fails at sendReq as in the first test.
        assertEquals(2, lastResult().getInt("StatusCode"));
        assertEquals(Arrays.asList(41, 42), Cocos2dxLuaJavaBridge.released);
    }

    @Test
    public void jsonThatDoesNotParseOrAnOrderTheServerRefusesEnds() throws Exception {
        launch();
        // Truncated JSON fails before any /pay/ request, and callback 51 is still released.
        GSDKJNI.StartPayWithGUI("{\"PropID\":\"p1\",", "", 51);
        settle();
        assertEquals(2, lastResult().getInt("StatusCode"));
        assertEquals(Arrays.asList(51), Cocos2dxLuaJavaBridge.released);
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("/pay/")));

        // A different pay key makes the token wrong; the server answers status -99, which
        // finishPay passes on as InternalErrorCode.
        GSDKJNI.SetGSDKAppInfoJson("{\"GSDK_PayKey\":\"other-key\"}");
        GSDKJNI.StartPayWithGUI(PAY_JSON, "", 52);
        settle();
        assertEquals(2, lastResult().getInt("StatusCode"));
        assertEquals(-99, lastResult().getInt("InternalErrorCode"));
        assertTrue(PayRoutes.orders.isEmpty());
    }

    private static BaseBeforPayActivity openedScreen(AppActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseBeforPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BaseBeforPayActivity.class, intent).setup().get();
    }
}
