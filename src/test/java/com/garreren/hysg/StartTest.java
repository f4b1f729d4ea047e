/*
 * Checks what launch() takes from the manifest and from the server: the app info JSON, the server
 * clock offset, the switches copied onto PlatformImpl, and the account provider's answers. Each
 * server switch has to be set before launch(), because launch reads it only once. The last test
 * checks that relaunch starts the launcher activity and that exiting ends the process.
 */
package com.garreren.hysg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;

import com.garreren.gsdk.GSDKJNI;
import com.garreren.gsdk.core.account.activity.AccountlawActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** The start, the app info, the server time and switches, the account provider's answers. */
public class StartTest extends GsdkTestBase {

    @Test
    public void initializeReadsManifestServerTimeAndSwitches() throws Exception {
        // An offset of 3600 s shows up as local time plus 3600, within five seconds.
        server.clockAheadSeconds = 3600;
        server.autoLogin = false;
        // smsOpen becomes IsALiYunSms and beforePayCheck becomes beforepayCheck.
        server.smsOpen = true;
        server.accountlawOpen = false;
        server.beforePayCheck = true;
        launch();

        JSONObject info = new JSONObject(GSDKJNI.GetGSDKAppInfoJson());
        assertEquals("hysg", info.getString("GSDK_GameName"));
        assertEquals("1001", info.getString("GSDK_GameID"));
        assertEquals("telnorel", info.getString("GSDK_ChannelName"));
        assertEquals("12", info.getString("GSDK_Channel_ID"));
        assertEquals("pay-key-local", info.getString("GSDK_PayKey"));
        assertEquals("com.garreren.hysg", info.getString("GSDK_PackageName"));
        assertEquals("", info.getString("GSDK_PayCallbackURL"));
        assertEquals(System.currentTimeMillis() / 1000 + 3600, GSDKJNI.PlatformImpl.GetServerTimeStamp(), 5);
        assertFalse(GSDKJNI.PlatformImpl.AutoLogin);
        assertTrue(GSDKJNI.PlatformImpl.IsALiYunSms);
        assertTrue(GSDKJNI.PlatformImpl.beforepayCheck);
        assertTrue(GSDKJNI.IsInternalNetworkPlatform());

        // With accountlaw switched off, the request opens no screen and answers the plain string
        // Failed.
        GSDKJNI.StartAccountlawWithGUI(9);
        settle();
        assertEquals("Failed", lastLua());
    }

    @Test
    public void switchesOnAndTimeThatIsNoNumberFallsBackToLocal() throws Exception {
        // soon is no number, so the server time falls back to the local clock.
        server.timestampAnswer = "soon";
        server.autoLogin = true;
        server.smsOpen = false;
        server.accountlawOpen = true;
        server.beforePayCheck = false;
        launch();

        assertEquals(System.currentTimeMillis() / 1000, GSDKJNI.PlatformImpl.GetServerTimeStamp(), 5);
        assertTrue(GSDKJNI.PlatformImpl.AutoLogin);
        assertFalse(GSDKJNI.PlatformImpl.IsALiYunSms);
        assertFalse(GSDKJNI.PlatformImpl.beforepayCheck);
        GSDKJNI.StartAccountlawWithGUI(9);
        settle();
        // With accountlaw switched on, the same call starts AccountlawActivity.
        assertNotNull(started(AccountlawActivity.class));
    }

    @Test
    public void setGSDKAppInfoJsonOverlaysOnlyNonEmptyValues() throws Exception {
        launch();
        // The empty GameID leaves 1001 in place, and the invalid JSON on the next line changes
        // nothing.
        GSDKJNI.SetGSDKAppInfoJson("{\"GSDK_GameName\":\"other\",\"GSDK_GameID\":\"\"}");
        GSDKJNI.SetGSDKAppInfoJson("not json");
        JSONObject info = new JSONObject(GSDKJNI.GetGSDKAppInfoJson());
        assertEquals("other", info.getString("GSDK_GameName"));
        assertEquals("1001", info.getString("GSDK_GameID"));
    }

    @Test
    public void intranetChannelIsNotInternalAndSkipsTheInternetServers() throws Exception {
        setMetaData("SetIntranetChannel", true);
        // Cleared first, so only the requests made during this launch are checked.
        server.requests.clear();
        launch();
        assertFalse(GSDKJNI.IsInternalNetworkPlatform());
        for (String request : server.requests) {
            assertFalse(request, request.contains("gettimestamp") || request.contains("getautologin"));
        }
    }

    @Test
    public void accountProviderAnswersAndTakesServerAndCharacter() throws Exception {
        launch();
        assertTrue(GSDKJNI.SupportPlatformAccount());
        assertEquals("TelnorelAccountProvider", GSDKJNI.GetAccountProviderName());
        // The GUI offers login and restore but not regist, change password or change account.
        assertTrue(GSDKJNI.GuiAvailableLogin());
        assertFalse(GSDKJNI.GuiAvailableRegist());
        assertTrue(GSDKJNI.GuiAvailableRestorePass());
        assertFalse(GSDKJNI.GuiAvailableChangePass());
        assertFalse(GSDKJNI.GuiAvailableChangeAccount());
        GSDKJNI.SetServerID(42);
        GSDKJNI.SetCharacterID("hero-7");
        // The server and character IDs set through GSDKJNI end up in the provider's account info.
        assertEquals(42, GSDKJNI.PlatformImpl.AccountProvider.GetAccountInfo().ServerID);
        assertEquals("hero-7", GSDKJNI.PlatformImpl.AccountProvider.GetAccountInfo().CharacterID);
    }

    @Test
    public void appExitingEndsTheProcessAndRelaunchStartsTheLauncher() throws Exception {
        launch();
        GSDKJNI.RelaunchGame();
        Intent relaunch = started(AppActivity.class);
        // The relaunch intent targets AppActivity with CLEAR_TOP set.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Clears earlier kills, so wasKilled reflects only OnAppExiting.
        ShadowProcess.clearKilledProcesses();
        GSDKJNI.OnAppExiting();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
