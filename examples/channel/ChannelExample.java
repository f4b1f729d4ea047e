package channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garreren.gsdk.PlatformLib.pay.PayInfo;

import gameserver.GameServer;
import gameserver.PlatformLibRoutes;
import host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the channel platform example (README): Initialize against the server stand-in, a channel
 * login checked by verifyuser, then a pay whose PayID comes from the map and whose order comes
 * from the pay gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {

    @Test
    public void run() throws Exception {
        GameServer.start();
        try {
            useChannelManifest();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final ChannelPlatform platform = new ChannelPlatform();
            platform.Initialize(activity, null);
            DeviceHost.settle();
            System.out.println("PayCallbackURL: " + platform.GSDK_PayCallbackURL
                    + ", ServerTimeStamp: " + platform.GetServerTimeStamp());

            ChannelPlatform.ChannelAccountProvider account = (ChannelPlatform.ChannelAccountProvider) platform.AccountProvider;
            account.ChannelUID = "u1001";
            account.ChannelSession = PlatformLibRoutes.channelLogin("u1001");
            platform.StartLoginWithGUI(result -> System.out.println("Login: " + result));
            DeviceHost.settle();

            final PayInfo payInfo = new PayInfo();
            payInfo.PropID = "gem_60";
            payInfo.PropName = "60 gems";
            payInfo.PriceInCurrency = 6;
            payInfo.UserID = "u1001";
            payInfo.UserAccount = "u1001";
            payInfo.ServerID = "1";
            platform.StartPayWithGUI(payInfo, result -> System.out.println("Pay: " + result + ", PayID: " + payInfo.PayID));
            DeviceHost.settle();
            System.out.println("Orders at the gateway: " + PlatformLibRoutes.orders);
        } finally {
            GameServer.stop();
        }
    }

    /** The channel build's manifest adds its channel id and the HYSG key to the app's meta-data. */
    public static void useChannelManifest() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("GSDK_ChannelID", "12");
        metaData.putString("HYSG", "1");
    }
}
