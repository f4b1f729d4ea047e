/*
 * Stand-in for the Android device that runs the game: Robolectric is the Android host here.
 * start() is the program's start (README): the game's server stand-in up, the launcher activity
 * created, Initialize run against the stand-in, and what the game sees printed. settle() and
 * await() let the background work, the timers and the main looper run, as the device would.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.garreren.gsdk.GSDKJNI;
import com.garreren.hysg.AppActivity;

import gameserver.GameServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceHost {

    @Test
    public void start() throws Exception {
        GameServer.start();
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            settle();
            GSDKJNI.StartGetDeviceInfo(1);
            settle();
            System.out.println("GetGSDKAppInfoJson: " + GSDKJNI.GetGSDKAppInfoJson());
            System.out.println("ServerTimeStamp: " + GSDKJNI.PlatformImpl.GetServerTimeStamp()
                    + ", IsInternalNetworkPlatform: " + GSDKJNI.IsInternalNetworkPlatform());
            System.out.println("Switches: AutoLogin=" + GSDKJNI.PlatformImpl.AutoLogin
                    + " IsALiYunSms=" + GSDKJNI.PlatformImpl.IsALiYunSms
                    + " beforepayCheck=" + GSDKJNI.PlatformImpl.beforepayCheck);
            System.out.println("AccountProvider: " + GSDKJNI.GetAccountProviderName()
                    + ", DeviceInfo: " + GSDKJNI.GetDeivceInfo());
            System.out.println("Lua calls recorded: " + Cocos2dxLuaJavaBridge.calls);
        } finally {
            GameServer.stop();
        }
    }

    /** Runs queued AsyncTasks to their end and their results on the main looper, until none is left. */
    public static void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(30, TimeUnit.SECONDS);
            if (round > 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets threads, timers and the main looper run until the condition holds (at most 20 s). */
    public static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            settle();
            Thread.sleep(20);
        }
    }
}
