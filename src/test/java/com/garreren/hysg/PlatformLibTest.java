/*
 * Runs ChannelPlatform from the channel example directly, outside Lua, against the test server's
 * PlatformLibRoutes, which hold the channel sessions, tokens and orders. initialize() switches to
 * the channel manifest, builds the platform on a fresh Activity, lets start-up requests finish and
 * then casts the two providers. Every callback value is appended to one list, so after settle()
 * the index of a result follows the order in which the requests were made and answered.
 */
package com.garreren.hysg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import channel.ChannelExample;
import channel.ChannelPlatform;

import com.garreren.gsdk.PlatformLib.account.login.LoginResultInfo;
import com.garreren.gsdk.PlatformLib.account.verifyAccount.EVerifyAccountStatus;
import com.garreren.gsdk.PlatformLib.account.verifyAccount.VerifyAccountInfo;
import com.garreren.gsdk.PlatformLib.pay.EPayResultStatus;
import com.garreren.gsdk.PlatformLib.pay.PayInfo;
import com.garreren.gsdk.PlatformLib.pay.PayResultInfo;
import com.garreren.gsdk.PlatformLib.pay.getOrder.EGetOrderStatus;
import com.garreren.gsdk.PlatformLib.pay.getOrder.GetOrderInfo;
import com.garreren.gsdk.core.account.login.ELoginResultStatus;

import gameserver.GameServer;
import gameserver.PlatformLibRoutes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** PlatformLib through the channel platform example, against the server stand-in. */
public class PlatformLibTest extends GsdkTestBase {
    /**
     * Built anew by initialize() in each test; the two fields below are its providers, cast to the
     * channel types to reach their channel-only members.
     */
    private ChannelPlatform platform;
    private ChannelPlatform.ChannelAccountProvider account;
    private ChannelPlatform.ChannelPayProvider pay;
    /**
     * Receives login, pay, verify and order results in arrival order; tests read them by index.
     */
    private final List<Object> results = new ArrayList<Object>();

    private void initialize() throws Exception {
        // The channel manifest has to be active before the platform is constructed, because
        // Initialize reads it.
        ChannelExample.useChannelManifest();
        platform = new ChannelPlatform();
        platform.Initialize(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Lets start-up requests such as the time sync answer before the providers are read or the
        // clock is checked.
        settle();
        account = (ChannelPlatform.ChannelAccountProvider) platform.AccountProvider;
        pay = (ChannelPlatform.ChannelPayProvider) platform.PayProvider;
    }

    /**
     * The price of 6 is what the created order records as money, and UserID is the channel UID the
     * verify and order steps use.
     */
    private static PayInfo payInfo(String propID, String userID) {
        PayInfo payInfo = new PayInfo();
        payInfo.PropID = propID;
        payInfo.PriceInCurrency = 6;
        payInfo.UserID = userID;
        payInfo.UserAccount = userID;
        payInfo.ServerID = "1";
        return payInfo;
    }

    @Test
    public void channelPlatformSyncsTimeLogsInAndGetsTheOrderForTheMappedPayID() throws Exception {
        // Putting the server 5000 s ahead makes a match with server.now() prove that the time came
        // from the server, not from the device clock.
        server.clockAheadSeconds = 5000;
        initialize();
        assertEquals(server.now(), platform.GetServerTimeStamp(), 2);
        // The loading dialog shown during start-up is dismissed once initialization ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("http://callback.example/pay/callback/telnorel", platform.GSDK_PayCallbackURL);

        account.ChannelUID = "u1001";
        // channelLogin issues a session the server will accept for u1001; login then returns the
        // token stored for that user.
        account.ChannelSession = PlatformLibRoutes.channelLogin("u1001");
        platform.StartLoginWithGUI(results::add);
        settle();
        LoginResultInfo login = (LoginResultInfo) results.get(0);
        assertEquals(ELoginResultStatus.Succeed, login.Status);
        assertEquals(PlatformLibRoutes.tokens.get("u1001"), login.AccountInfo.ExtraJson.getString("Token"));
        assertEquals(server.now(), login.AccountInfo.ExtraJson.getLong("ServerTime"), 2);

        PayInfo payInfo = payInfo("gem_60", "u1001");
        platform.StartPayWithGUI(payInfo, results::add);
        settle();
        // gem_60 is translated through the PayID map before the order is requested.
        assertEquals("hysg_pay_001", payInfo.PayID);
        PayResultInfo payResult = (PayResultInfo) results.get(1);
        assertEquals(EPayResultStatus.Failed, payResult.Status); // no channel pay SDK: unpaid
        // InfoStr of the failed pay result carries the order number, which is the key of the
        // stored order.
        Map<String, String> order = PlatformLibRoutes.orders.get(Long.valueOf(payResult.InfoStr));
        assertEquals("gem_60", order.get("pid"));
        assertEquals("6", order.get("money"));
        // paytype and gid match the channel ID 12 and game ID 1001 in the app info.
        assertEquals("12", order.get("paytype"));
        assertEquals("1001", order.get("gid"));
    }

    @Test
    public void refusedSessionIsPHPErrorAndOrderOfUnverifiedUserIsServerError() throws Exception {
        initialize();
        PlatformLibRoutes.channelLogin("u1001");
        // The session forged is refused, and the server's code -3 and message come back unchanged
        // inside PHPError.
        account.StartVerifyAccount_HYSG("u1001", "forged", results::add);
        pay.StartGetOrder(payInfo("gem_60", "u1001"), null, results::add);
        settle();
        VerifyAccountInfo verify = (VerifyAccountInfo) results.get(0);
        assertEquals(EVerifyAccountStatus.PHPError, verify.Status);
        assertEquals(-3, verify.InternalErrorCode);
        assertEquals("session invalid", verify.ErrorMsg);
        // u1001 never verified in this test, so order creation fails with server code -2 and
        // stores nothing.
        GetOrderInfo order = (GetOrderInfo) results.get(1);
        assertEquals(EGetOrderStatus.ServerError, order.Status);
        assertEquals(-2, order.InternalErrorCode);
        assertTrue(PlatformLibRoutes.orders.isEmpty());
    }

    @Test
    public void answersThatAreNoJsonAreJSONErrorAndATimeThatIsNoNumberIsTheLocalClock() throws Exception {
        server.clockAheadSeconds = 5000;
        server.timestampAnswer = "busy";
        initialize();
        // The timestamp answer busy is no number, so the platform keeps the local clock even
        // though the server runs 5000 s ahead.
        assertEquals(System.currentTimeMillis() / 1000, platform.GetServerTimeStamp(), 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Both routes answer busy, which is not JSON; after GameServer.stop() there is no answer
        // at all, and both cases must come out as JSONError.
        server.route("/account/verifyuser/" + PlatformLibRoutes.CHANNEL, p -> "busy");
        server.route("/pay/create/gsdk", p -> "busy");
        account.StartVerifyAccount_HYSG("u1001", "s", results::add);
        pay.StartGetOrder(payInfo("gem_60", "u1001"), null, results::add);
        settle();
        GameServer.stop();
        account.StartVerifyAccount_HYSG("u1001", "s", results::add);
        pay.StartGetOrder(payInfo("gem_60", "u1001"), null, results::add);
        settle();
        // i takes the values 0 and 2: each pass checks one verify result followed by its order
        // result.
        for (int i = 0; i < 4; i += 2) {
            assertEquals(EVerifyAccountStatus.JSONError, ((VerifyAccountInfo) results.get(i)).Status);
            assertEquals(EGetOrderStatus.JSONError, ((GetOrderInfo) results.get(i + 1)).Status);
        }
    }

    @Test
    public void propIdOutsideTheMapKeepsNoPayIdAndNoMapFileTurnsTheMapOff() throws Exception {
        initialize();
        PayInfo unmapped = payInfo("gem_999", "u1001");
        pay.StartPayWithGUI(unmapped, results::add);
        // gem_999 has no entry in the map, so PayID is still null, checked right away before any
        // settle().
        assertNull(unmapped.PayID);

        platform.MainActivity = new Activity() {
            @Override
            public AssetManager getAssets() {
                // An activity whose assets lack the map file.
                return Resources.getSystem().getAssets(); // a build without GSDK_PayIDMap.json
            }
        };
        // Initialize is run again so the pay provider reads the assets of this activity and finds
        // no map.
        pay.Initialize();
        assertFalse(pay.UsePayIDMap);
        PayInfo listed = payInfo("gem_60", "u1001");
        pay.StartPayWithGUI(listed, results::add);
        // With the map turned off, even the listed gem_60 gets no PayID.
        assertNull(listed.PayID);
        settle();
    }
}
