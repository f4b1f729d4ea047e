/*
 * Drives the phone account screens end to end: each test calls a GSDKJNI entry point as the Lua
 * side would, types into and taps the screens that open, then checks the JSON sent back over the
 * Lua bridge. The numeric argument of each entry point is the Lua function id the answer goes to,
 * as the age test checks through functionId. Accounts are seeded on the base class's test server
 * before the screens use them. Cocos2dxLuaJavaBridge.calls records every answer in arrival order,
 * so each test counts the answers it has already received when it waits for the next one.
 */
package com.garreren.hysg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.garreren.gsdk.GSDKJNI;
import com.garreren.gsdk.core.account.ResetIDCardActivity;
import com.garreren.gsdk.core.account.SetIDCardActivity;
import com.garreren.gsdk.core.account.activity.TelnorelLoginActivity;
import com.garreren.gsdk.core.account.activity.TipDialog;
import com.telnorel.account.R;
import com.telnorel.account.activity.LoginActivity;
import com.telnorel.account.activity.RegistActivity;
import com.telnorel.account.activity.RestorePassActivity;

import java.time.LocalDate;
import java.time.Period;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The chooser, the phone account's screens and the real-name check, as Lua drives them. */
public class PhoneAccountTest extends GsdkTestBase {
    /**
     * Eighteen-digit ID numbers whose birth dates, as the age assertions read them, are 1 Jan 1990
     * and 1 Jun 2010. The expected ages are computed from those dates against today, so the tests
     * keep passing as the years go by.
     */
    static final String ADULT_ID = "110101199001011237";
    static final String MINOR_ID = "110101201006011236";

    /**
     * Fills username and password and taps login, returning the screen so callers can check
     * whether it closed on success or stayed open on a failure.
     */
    private LoginActivity login(String username, String password) throws Exception {
        LoginActivity screen = open(LoginActivity.class);
        type(screen, R.id.etUsername, username);
        type(screen, R.id.etPassword, password);
        click(screen, R.id.btnLogin);
        return screen;
    }

    /**
     * Waits until the bridge holds more than calls entries and parses only the newest one.
     * luaAfter(0) therefore waits for the first answer and luaAfter(1) for the second, which is
     * why later steps in a test pass the number of answers already seen.
     */
    private JSONObject luaAfter(int calls) throws Exception {
        await(() -> Cocos2dxLuaJavaBridge.calls.size() > calls);
        return new JSONObject(lastLua());
    }

    /**
     * Failures are shown through a TipDialog screen whose message travels in the tipstr extra, so
     * reading the started intent gives the text without rendering the dialog.
     */
    private String tip() {
        return started(TipDialog.class).getStringExtra("tipstr");
    }

    @Test
    public void chooserPhoneLoginGivesLoginTypeOneAndBackgroundTapFails() throws Exception {
        launch();
        long uid = server.accounts.addAccount("13800000001", "secret1").uid;
        // The chooser opened with an empty options object; its phone button leads to the same
        // LoginActivity that the login helper fills.
        GSDKJNI.StartTelnorelLoginWithGUI("{}", 2);
        click(open(TelnorelLoginActivity.class), com.garreren.gsdk.core.R.id.btnPhoneLogin);
        login("13800000001", "secret1");
        JSONObject result = luaAfter(0);
        assertEquals(0, result.getInt("Status"));
        assertEquals(1, result.getInt("LoginType"));
        assertEquals(String.valueOf(uid), result.getString("UID"));

        // The second call is awaited with 1 because the phone login's answer is already in the
        // list; a tap on the chooser's background answers Status 2.
        GSDKJNI.StartTelnorelLoginWithGUI("{}", 2);
        click(open(TelnorelLoginActivity.class), com.garreren.gsdk.core.R.id.loginAll_background);
        assertEquals(2, luaAfter(1).getInt("Status"));

        GSDKJNI.StartTelnorelLoginWithGUI("{}", 2);
        TelnorelLoginActivity chooser = open(TelnorelLoginActivity.class);
        // The back key is sent straight to onKeyDown, and it both closes the chooser and answers
        // Status 2, like the background tap.
        chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(chooser.isFinishing());
        assertEquals(2, luaAfter(2).getInt("Status"));
    }

    @Test
    public void loginGivesTheAccountWrongPasswordStaysAndBackCancels() throws Exception {
        launch();
        long uid = server.accounts.addAccount("13800000002", "secret2").uid;
        GSDKJNI.StartLoginWithGUI(3);
        // A wrong password leaves the login screen open and only shows a tip.
        assertFalse(login("13800000002", "wrong").isFinishing());
        assertEquals("登录失败:密码有误", tip());
        // The server drops its next answer, which the screen reports as the -100 network error
        // instead of a password error.
        server.dropNextAnswer = true;
        login("13800000002", "secret2");
        assertEquals("登录失败:-100 网络异常", tip());
        // Neither failure reaches Lua; only a successful login or a cancel produces an answer.
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());

        LoginActivity screen = login("13800000002", "secret2");
        assertTrue(screen.isFinishing());
        JSONObject result = luaAfter(0);
        assertEquals(0, result.getInt("Status"));
        assertEquals(String.valueOf(uid), result.getString("UID"));
        assertFalse(result.getString("Token").isEmpty());
        // ServerTime must come from the server's clock, within five seconds of it.
        assertEquals(server.now(), result.getLong("ServerTime"), 5);
        // With UseAgeCheck unset, the answer carries Age 100 and no game limit.
        assertEquals(100, result.getInt("Age"));
        assertFalse(result.getBoolean("GameLimit"));

        GSDKJNI.StartLoginWithGUI(3);
        LoginActivity again = open(LoginActivity.class);
        // Reopening the login screen prefills the username of the last successful login.
        assertEquals("13800000002", ((android.widget.TextView) again.findViewById(R.id.etUsername)).getText().toString());
        // Back on the plain login screen answers Status 1, not the chooser's 2.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, luaAfter(1).getInt("Status"));
    }

    @Test
    public void ageCheckOpensTheIDCardScreenThatTellsWhyOrCompletesTheLogin() throws Exception {
        setMetaData("UseAgeCheck", true);
        launch();
        server.accounts.addAccount("13800000003", "secret3");
        GSDKJNI.StartLoginWithGUI(3);
        login("13800000003", "secret3");
        // The ID card screen is opened only after its static callback is set and the server has
        // been asked checkidcardbygamev2; opening it earlier would leave the submit with nothing
        // to answer.
        await(() -> SetIDCardActivity.callback != null && server.requests.toString().contains("checkidcardbygamev2"));
        SetIDCardActivity screen = open(SetIDCardActivity.class);
        type(screen, com.garreren.gsdk.core.R.id.etIDName, "张三");
        // This number differs from ADULT_ID only in its last character, and that alone is enough
        // to get it rejected with a toast while the screen stays open.
        type(screen, com.garreren.gsdk.core.R.id.etIDCard, "110101199001011238");
        click(screen, com.garreren.gsdk.core.R.id.btnSubmit);
        assertEquals("身份证号填写错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        type(screen, com.garreren.gsdk.core.R.id.etIDCard, ADULT_ID);
        click(screen, com.garreren.gsdk.core.R.id.btnSubmit);
        assertTrue(screen.isFinishing());
        JSONObject result = luaAfter(0);
        assertEquals(0, result.getInt("Status"));
        // Age is derived from the birth date in the accepted ID; for example, on 2024-03-01 that
        // is 34 full years since 1990-01-01.
        assertEquals(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), result.getInt("Age"));
    }

    @Test
    public void minorsRealNameTellsLuaTheAgeAndShowsTheRecord() throws Exception {
        setMetaData("UseAgeCheck", true);
        launch();
        // Registers function 8 to receive age updates, separately from the login answer's function
        // 3.
        GSDKJNI.SetUpdateAgeCallBack(8);
        server.accounts.addAccount("13800000008", "secret8");
        GSDKJNI.StartLoginWithGUI(3);
        login("13800000008", "secret8");
        await(() -> server.requests.toString().contains("checkidcardbygamev2"));
        await(() -> started(SetIDCardActivity.class) != null);
        SetIDCardActivity screen = Robolectric.buildActivity(SetIDCardActivity.class).setup().get();
        type(screen, com.garreren.gsdk.core.R.id.etIDName, "李四");
        type(screen, com.garreren.gsdk.core.R.id.etIDCard, MINOR_ID);
        click(screen, com.garreren.gsdk.core.R.id.btnSubmit);
        String age = String.valueOf(Period.between(LocalDate.of(2010, 6, 1), LocalDate.now()).getYears());
        // The first bridge call is the bare age as a plain string, not JSON, sent to function 8 as
        // soon as the minor's ID is accepted.
        assertEquals(age, Cocos2dxLuaJavaBridge.calls.get(0).value);
        assertEquals(8, Cocos2dxLuaJavaBridge.calls.get(0).functionId);

        // A minor is then shown the record screen with the submitted ID, and its continue button
        // completes the login.
        ResetIDCardActivity record = open(ResetIDCardActivity.class);
        assertTrue(((android.widget.TextView) record.findViewById(com.garreren.gsdk.core.R.id.tvIDInfo))
                .getText().toString().contains(MINOR_ID));
        click(record, com.garreren.gsdk.core.R.id.btnContinue);
        // Waits for a third call, since the age string and one other call come before the login
        // result.
        JSONObject result = luaAfter(2);
        assertEquals(0, result.getInt("Status"));
        // The minor's login result has GameLimit set, unlike the adult logins above.
        assertTrue(result.getBoolean("GameLimit"));
    }

    @Test
    public void bindLogsInThroughTheSameScreenAndBackCancels() throws Exception {
        launch();
        long uid = server.accounts.addAccount("13800000004", "secret4").uid;
        // Binding reuses LoginActivity; a successful bind answers with the account's UID and
        // LoggedIn true.
        GSDKJNI.StartBindWithGUI(4);
        login("13800000004", "secret4");
        JSONObject result = luaAfter(0);
        assertEquals(0, result.getInt("Status"));
        assertEquals(String.valueOf(uid), result.getString("UID"));
        assertTrue(result.getBoolean("LoggedIn"));

        GSDKJNI.StartBindWithGUI(4);
        // A cancelled bind answers Status 2 and carries no UID field.
        open(LoginActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        result = luaAfter(1);
        assertEquals(2, result.getInt("Status"));
        assertFalse(result.has("UID"));
    }

    @Test
    public void registGivesTheNewAccountThatThenLogsInAndTakenOrEmptyNamesSaySo() throws Exception {
        launch();
        server.accounts.addAccount("13800000005", "taken");
        GSDKJNI.StartRegistWithGUI(5);
        RegistActivity screen = open(RegistActivity.class);
        // Submitting with both fields empty is refused with a tip before any account lookup.
        click(screen, R.id.btnRegist);
        assertEquals("请输入用户名和密码", tip());
        type(screen, R.id.etUsername, "13800000005");
        type(screen, R.id.etPassword, "newpass");
        click(screen, R.id.btnRegist);
        assertEquals("注册失败:用户名已存在", tip());
        // Only the username changes here, so the new account keeps the password newpass typed
        // earlier, which the later login relies on.
        type(screen, R.id.etUsername, "13900000005");
        click(screen, R.id.btnRegist);
        JSONObject result = luaAfter(0);
        assertEquals("13900000005", result.getString("Username"));
        // The UID returned is the one the server stored for the new name.
        assertEquals(server.accounts.accounts.get("13900000005").uid, result.getLong("UID"));
        assertTrue(result.getBoolean("LoggedIn"));

        GSDKJNI.StartLoginWithGUI(3);
        login("13900000005", "newpass");
        assertEquals(0, luaAfter(1).getInt("Status"));
    }

    @Test
    public void restoreWithTheSmsCodeSetsTheNewPasswordAndAWrongCodeSaysSo() throws Exception {
        launch();
        server.accounts.addAccount("13800000006", "forgotten");
        GSDKJNI.StartRestorePassWithGUI(6);
        RestorePassActivity screen = open(RestorePassActivity.class);
        type(screen, R.id.etPhone, "13800000006");
        click(screen, R.id.btnSendCode);
        // The server records the code it sends, so the test can type both a wrong code and the
        // right one.
        String code = server.accounts.lastSmsCode;
        assertNotNull(code);
        // Picks a six-digit code that is certain to differ from the real one, whatever the real
        // one is.
        type(screen, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.etPassword, "remembered");
        click(screen, R.id.btnRestore);
        assertEquals("找回密码失败:验证码错误", tip());
        // The password field still holds remembered, so only the code changes between the two
        // attempts.
        type(screen, R.id.etCode, code);
        click(screen, R.id.btnRestore);
        JSONObject result = luaAfter(0);
        assertEquals("13800000006", result.getString("Username"));
        assertTrue(result.getBoolean("LoggedIn"));

        GSDKJNI.StartLoginWithGUI(3);
        // The restored password is what logs in now.
        login("13800000006", "remembered");
        assertEquals(0, luaAfter(1).getInt("Status"));
    }

    @Test
    public void screensOpenedFromLoginLeadBackToItAndChangePassOpensNothing() throws Exception {
        launch();
        GSDKJNI.StartLoginWithGUI(3);
        click(open(LoginActivity.class), R.id.btnRestore);
        RestorePassActivity restore = open(RestorePassActivity.class);
        // Back on the restore screen reopens LoginActivity and sends no answer to Lua.
        restore.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(started(LoginActivity.class));
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());

        GSDKJNI.StartChangePassWithGUI(7);
        // settle() runs pending work, so no activity started and no answer means change-password
        // really does nothing here.
        settle();
        assertNull(started(android.app.Activity.class));
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
    }
}
