/*
 * Drives account cancellation end to end: a logged-in user passes the notice, submits name and ID
 * card, confirms the final tip, and the result reaches Lua. Tests cover a mismatched ID card, a
 * phone account that then cannot log in, a cancelled WeChat account whose QR login is refused
 * until it times out, and backing out of the notice.
 */
package com.garreren.hysg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.garreren.gsdk.GSDKJNI;
import com.garreren.gsdk.core.R;
import com.garreren.gsdk.core.account.activity.AccountlawActivity;
import com.garreren.gsdk.core.account.activity.AccountlawidcardActivity;
import com.garreren.gsdk.core.account.activity.AccountlawtipActivity;
import com.garreren.gsdk.core.account.activity.TipDialog;
import com.telnorel.account.activity.LoginActivity;
import com.telnorel.wxsdk.wxlogin.WXAccountProvider;
import com.telnorel.wxsdk.wxlogin.WXLoginPictureActivity;

import gameserver.AccountRoutes;
import gameserver.WXLoginRoutes;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Account cancellation from the notice through the ID-card confirmation to the last tip. */
public class AccountlawTest extends GsdkTestBase {

    /**
     * Logs in through the account screen; callers wait for the Lua result themselves where they
     * need it.
     */
    private void login(String username, String password) throws Exception {
        GSDKJNI.StartLoginWithGUI(3);
        LoginActivity screen = open(LoginActivity.class);
        type(screen, com.telnorel.account.R.id.etUsername, username);
        type(screen, com.telnorel.account.R.id.etPassword, password);
        click(screen, com.telnorel.account.R.id.btnLogin);
    }

    /** An adult's real-name record, "张三", for the account of that login type and uid. */
    private void addIDCardRecord(String typeAndUid) {
        AccountRoutes.IDCardRecord record = new AccountRoutes.IDCardRecord();
        record.idcard = PhoneAccountTest.ADULT_ID;
        record.name = "张三";
        record.age = 30;
        server.accounts.idcards.put(typeAndUid, record);
    }

    /** Goes past the notice to the ID-card screen and submits "张三" with that ID card. */
    private static AccountlawidcardActivity submitIDCard(String idcardNumber) throws Exception {
        // Starting with callback id 9 opens the notice, whose continue button leads to the ID-card
        // screen.
        GSDKJNI.StartAccountlawWithGUI(9);
        click(open(AccountlawActivity.class), R.id.btnsureContinue);
        AccountlawidcardActivity idcard = open(AccountlawidcardActivity.class);
        type(idcard, R.id.etIDName, "张三");
        type(idcard, R.id.etIDCard, idcardNumber);
        click(idcard, R.id.btnSubmit);
        return idcard;
    }

    @Test
    public void matchingIDCardCancelsTheAccountThatThenCannotLogInAndAWrongOneIsRefused() throws Exception {
        launch();
        AccountRoutes.Account account = server.accounts.addAccount("13800000011", "secret11");
        // Key prefix 1 pairs with this phone account's uid, as prefix 2 does with the WeChat uid
        // in the next test.
        addIDCardRecord("1:" + account.uid);
        login("13800000011", "secret11");
        // The single Lua call is the login result, so cancellation starts from a logged-in
        // account.
        await(() -> Cocos2dxLuaJavaBridge.calls.size() == 1);

        // This number differs from the record's ADULT_ID, so the tip reports a mismatch while the
        // screen stays open and the account is untouched.
        AccountlawidcardActivity idcard = submitIDCard("110101199001011253");
        assertEquals("注销失败:实名信息不符", started(TipDialog.class).getStringExtra("tipstr"));
        assertFalse(idcard.isFinishing() || account.cancelled);

        // Retyped on the same screen, the matching number cancels the account and closes the
        // screen.
        type(idcard, R.id.etIDCard, PhoneAccountTest.ADULT_ID);
        click(idcard, R.id.btnSubmit);
        assertTrue(idcard.isFinishing() && account.cancelled);
        click(open(AccountlawtipActivity.class), R.id.btnsureContinue);
        assertEquals("Succeed", lastLua());

        // The second login is refused with a tip and adds no Lua call, leaving the count at two:
        // login plus cancellation.
        login("13800000011", "secret11");
        assertEquals("登录失败:帐号异常", started(TipDialog.class).getStringExtra("tipstr"));
        assertEquals(2, Cocos2dxLuaJavaBridge.calls.size());
    }

    @Test
    public void cancelledWeChatAccountsQrLoginSaysSoAndDoesNotLogIn() throws Exception {
        launch();
        addIDCardRecord("2:20006");
        GSDKJNI.StartWXLoginWithGUI("{}", 41);
        settle();
        open(WXLoginPictureActivity.class);
        // Opening the picture screen created exactly one QR session; its key is the uuid the scan
        // needs.
        String uuid = WXLoginRoutes.sessions.keySet().iterator().next();
        WXLoginRoutes.scan(uuid, 20006);
        await(() -> Cocos2dxLuaJavaBridge.calls.size() == 1);

        assertTrue(submitIDCard(PhoneAccountTest.ADULT_ID).isFinishing());
        click(open(AccountlawtipActivity.class), R.id.btnsureContinue);
        assertEquals("Succeed", lastLua());

        GSDKJNI.StartWXLoginWithGUI("{}", 42);
        settle();
        open(WXLoginPictureActivity.class);
        // Scanning the same session again as the cancelled uid only shows a toast; no Lua call
        // follows yet.
        WXLoginRoutes.scan(uuid, 20006);
        await(() -> "当前账号已注销".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, Cocos2dxLuaJavaBridge.calls.size());
        // Shifting the start back 120 000 ms puts the login past its timeout, which then reports
        // Status 2 with a timeout toast.
        WXAccountProvider.instance.StartLoginTime -= 120 * 1000;
        await(() -> Cocos2dxLuaJavaBridge.calls.size() == 3);
        assertEquals("登录超时", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new JSONObject(lastLua()).getInt("Status"));
    }

    @Test
    public void leavingTheNoticeFails() throws Exception {
        launch();
        GSDKJNI.StartAccountlawWithGUI(9);
        AccountlawActivity notice = open(AccountlawActivity.class);
        // The back key on the notice closes it and reports Failed to Lua.
        notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(notice.isFinishing());
        assertEquals("Failed", lastLua());
    }
}
