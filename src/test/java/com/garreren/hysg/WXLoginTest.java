/*
 * Drives the WeChat login entry GSDKJNI.StartWXLoginWithGUI down each of its paths: the QR image,
 * the web QR page, auto login, the WeChat app answer, the Mi-account tip, and a failed login-type
 * lookup. Each test checks the JSON handed to Lua, the toasts, which screens finish, and the
 * requests the local GameServer logged. The server side is driven through WXLoginRoutes: scanning
 * a session uuid, choosing the login type and flagging Mi accounts. Lua calls pile up within a
 * test, so each wait passes the number of calls already seen.
 */
package com.garreren.hysg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreren.gsdk.GSDKJNI;
import com.garreren.gsdk.core.R;
import com.garreren.gsdk.core.account.activity.AutoLoginActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.telnorel.account.activity.LoginActivity;
import com.telnorel.wxsdk.wxapi.WXEntryActivity;
import com.telnorel.wxsdk.wxlogin.MIAccounttipActivity;
import com.telnorel.wxsdk.wxlogin.WXAccountProvider;
import com.telnorel.wxsdk.wxlogin.WXLoginPictureActivity;
import com.telnorel.wxsdk.wxlogin.WXLoginWebPictureActivity;

import gameserver.GameServer;
import gameserver.WXLoginRoutes;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat login by QR (image, web page, auto login), by the WeChat app, and the Mi-account tip. */
public class WXLoginTest extends GsdkTestBase {
    /**
     * Waits until more than calls entries are recorded and then parses the newest. Passing the
     * count already seen keeps a check from reading an earlier answer again; for example,
     * luaAfter(1) skips the first result.
     */
    private static JSONObject luaAfter(int calls) throws Exception {
        await(() -> Cocos2dxLuaJavaBridge.calls.size() > calls);
        return new JSONObject(lastLua());
    }

    /** The uuid in the QR code that the picture screen shows. */
    private static String shownUuid(WXLoginPictureActivity screen) throws Exception {
        // Fails with a ClassCastException if the QR view holds anything other than a
        // BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(com.telnorel.wxsdk.R.id.ivQRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The stride equals the width, so the rows are packed one after another in the ARGB layout
        // that RGBLuminanceSource reads.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing throws NotFoundException when it finds no code, so a blank image fails the test
        // instead of giving a null uuid.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /** Without the WeChat app the request fails; WeChat's answer then comes through WXEntryActivity. */
    private static WXEntryActivity appLogin() throws Exception {
        // The second argument is the Lua function id that receives the result; each call in this
        // class passes its own id, 40 to 48.
        GSDKJNI.StartWXLoginWithGUI("{\"isPhone\":true}", 40);
        settle();
        // The activity is built directly because no WeChat app can start it here; calling onResp
        // on it plays back WeChat's reply.
        return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    /**
     * A successful reply whose state matches the provider's WX_APP_STATE and whose code is the one
     * WXLoginRoutes issues for accountId; the app-login test changes errCode or code on it to
     * reach the failure branches.
     */
    private static SendAuth.Resp authorized(int accountId) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = WXAccountProvider.instance.WX_APP_STATE;
        resp.code = WXLoginRoutes.authCode(accountId);
        return resp;
    }

    @Test
    public void qrLoginShowsTheImageSucceedsOnceScannedAndANewUuidsQrCancelsOnBack() throws Exception {
        launch();
        GSDKJNI.StartWXLoginWithGUI("{}", 41);
        settle();
        WXLoginPictureActivity screen = open(WXLoginPictureActivity.class);
        String uuid = shownUuid(screen);
        // The uuid decoded from the QR code must be a session that the server created.
        assertTrue(WXLoginRoutes.sessions.containsKey(uuid));
        // Stands for account 20001 confirming on the phone; the result then arrives with no
        // further UI step.
        WXLoginRoutes.scan(uuid, 20001);
        JSONObject result = luaAfter(0);
        assertTrue(screen.isFinishing());
        assertEquals(0, result.getInt("Status"));
        assertEquals("20001", result.getString("AccountID"));
        assertFalse(result.getString("Token").isEmpty());
        // The delta allows the server time to differ from the server clock by up to 5 seconds.
        assertEquals(server.now(), result.getLong("ServerTime"), 5);
        assertEquals(100, result.getInt("Age"));
        assertFalse(result.getBoolean("GameLimit"));

        // Changing the stored uuid first makes the next QR carry a new one, which the assertion
        // after the screen opens checks.
        GSDKJNI.ChangeWXLoginAccountUUID();
        GSDKJNI.StartWXLoginWithGUI("{}", 42);
        settle();
        WXLoginPictureActivity again = open(WXLoginPictureActivity.class);
        assertNotEquals(uuid, shownUuid(again));
        // Back on the picture screen answers Lua with Status 1, the second call in this test.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, luaAfter(1).getInt("Status"));
    }

    @Test
    public void webLoginShowsTheStandInsPageAndPollsUntilTheTimeout() throws Exception {
        launch();
        // Login type 2 selects the web-page QR screen instead of the image screen.
        WXLoginRoutes.loginType = 2;
        GSDKJNI.StartWXLoginWithGUI("{}", 43);
        settle();
        WXLoginWebPictureActivity screen = open(WXLoginWebPictureActivity.class);
        String url = shadowOf((WebView) screen.findViewById(com.telnorel.base.R.id.webView)).getLastLoadedUrl();
        // Takes everything after "uuid=", which is 5 characters long; the next assert then checks
        // that the whole URL has exactly that form.
        String uuid = url.substring(url.indexOf("uuid=") + 5);
        assertEquals("http://wx.login.example/wx/qr.html?uuid=" + uuid, url);
        assertTrue(WXLoginRoutes.sessions.containsKey(uuid));

        // Moving the start time back 120 seconds makes the next poll treat the login as expired,
        // which gives Status 2 and the timeout toast.
        WXAccountProvider.instance.StartLoginTime -= 120 * 1000;
        assertEquals(2, luaAfter(0).getInt("Status"));
        assertTrue(server.requests.contains("/wx/game-isweblogin?{uuid=" + uuid + "}"));
        assertEquals("登录超时", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The route now answers only requests that carry GameID; any other request gets null,
        // which GameServer turns into a 404. This includes the uuid-only poll seen above.
        server.route("/wx/game-isweblogin", p -> p.containsKey("GameID") ? "{\"stauts\":0}" : null); // the poll fails
        GSDKJNI.StartWXLoginWithGUI("{}", 48);
        settle();
        open(WXLoginWebPictureActivity.class);
        WXAccountProvider.instance.StartLoginTime -= 120 * 1000;
        // The second result in this test, which also expects Status 2.
        assertEquals(2, luaAfter(1).getInt("Status"));
    }

    @Test
    public void autoLoginGoesOnWithTheRememberedAccountOrSwitchesToANewQr() throws Exception {
        launch();
        GSDKJNI.ChangeWXLoginAccountUUID();
        // Reads the uuid that ChangeWXLoginAccountUUID saved, so that account 20003 can be scanned
        // into it before the login starts.
        String uuid = RuntimeEnvironment.getApplication().getSharedPreferences("UUID_id.xml", Context.MODE_PRIVATE)
                .getString("UUID_id", null);
        WXLoginRoutes.scan(uuid, 20003);
        GSDKJNI.StartWXLoginWithGUI("{}", 44);
        settle();
        AutoLoginActivity screen = open(AutoLoginActivity.class);
        // The screen shows the remembered account as "wx" followed by its id.
        assertEquals("wx20003", ((TextView) screen.findViewById(R.id.tvAccountName)).getText().toString());
        click(screen, R.id.btnContinue);
        JSONObject result = luaAfter(0);
        assertEquals(0, result.getInt("Status"));
        assertEquals("20003", result.getString("AccountID"));
        // Continuing uses the remembered account and never requests a new QR login.
        assertFalse(server.requests.toString().contains("/wx/qr-login"));

        GSDKJNI.StartWXLoginWithGUI("{}", 45);
        settle();
        click(open(AutoLoginActivity.class), R.id.btnSwitch);
        assertNotNull(started(WXLoginPictureActivity.class));
        // After the switch the server holds two sessions.
        assertEquals(2, WXLoginRoutes.sessions.size());
    }

    @Test
    public void appLoginFailsWithoutWeChatAndItsAnswerLogsInOnlyWithTheStoredState() throws Exception {
        launch();
        WXEntryActivity entry = appLogin();
        // Without the WeChat app the launch fails at once, giving Status 2 with the failure toast.
        assertEquals(2, luaAfter(0).getInt("Status"));
        assertEquals("登录失败微信拉起失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = authorized(20004);
        // The reply that arrives after the failure still logs in account 20004, as the second Lua
        // call.
        entry.onResp(resp);
        JSONObject result = luaAfter(1);
        assertEquals(0, result.getInt("Status"));
        assertEquals("20004", result.getString("AccountID"));

        // The same reply a second time only toasts code 102, and the user-cancel reply only
        // toasts; the count of 2 below shows neither reached Lua. Only one phone-callback request
        // reached the server.
        entry.onResp(resp);
        assertEquals("登录失败\n102", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(2, Cocos2dxLuaJavaBridge.calls.size());
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/wx/phone-callback")).count());

        // A new attempt adds a third call with its launch failure. The code "unknown" is not one
        // that WXLoginRoutes issued, so fetching the account fails and gives the fourth call,
        // which is why the wait is luaAfter(3).
        entry = appLogin();
        resp = authorized(20004);
        resp.code = "unknown";
        entry.onResp(resp);
        assertEquals(2, luaAfter(3).getInt("Status"));
        assertEquals("登录失败获取帐号信息失败(3)\n状态：-1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miAccountOpensTheTipThatBindsThePhoneAccount() throws Exception {
        launch();
        // A phone account for the tip's login form to use; its uid is the key that the binding is
        // stored under.
        long uid = server.accounts.addAccount("13800000010", "secret10").uid;
        // Flagging 20005 as a Mi account makes its WeChat login open the tip screen instead of
        // answering Lua.
        WXLoginRoutes.miAccounts.add(20005);
        appLogin().onResp(authorized(20005));
        settle();
        // started gives the intent that was launched; building the activity from it keeps the
        // AccountID extra.
        MIAccounttipActivity tip = Robolectric.buildActivity(MIAccounttipActivity.class,
                started(MIAccounttipActivity.class)).setup().get();
        assertEquals(20005, tip.getIntent().getIntExtra("AccountID", 0));
        click(tip, com.telnorel.wxsdk.R.id.btnContinue);
        LoginActivity login = open(LoginActivity.class);
        type(login, com.telnorel.account.R.id.etUsername, "13800000010");
        type(login, com.telnorel.account.R.id.etPassword, "secret10");
        click(login, com.telnorel.account.R.id.btnLogin);
        // The binding is stored asynchronously, so the test waits for the uid key before it
        // compares the bound account.
        await(() -> WXLoginRoutes.miBindings.containsKey(String.valueOf(uid)));
        settle();
        assertEquals(Integer.valueOf(20005), WXLoginRoutes.miBindings.get(String.valueOf(uid)));
        assertEquals("绑定成功,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badOrMissingLoginTypeAnswerFailsWithItsToast() throws Exception {
        launch();
        // A body that is not JSON gives the failure toast with (2).
        server.route("/api/logintypeByChannel", p -> "busy");
        GSDKJNI.StartWXLoginWithGUI("{}", 46);
        assertEquals(2, luaAfter(0).getInt("Status"));
        assertEquals("登录失败获取登录类型失败(2)", ShadowToast.getTextOfLatestToast());

        // With the server stopped the request itself fails, which gives (1) instead.
        GameServer.stop();
        GSDKJNI.StartWXLoginWithGUI("{}", 47);
        assertEquals(2, luaAfter(1).getInt("Status"));
        assertEquals("登录失败获取登录类型失败(1)", ShadowToast.getTextOfLatestToast());
    }
}
