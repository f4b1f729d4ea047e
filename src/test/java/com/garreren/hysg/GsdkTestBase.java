package com.garreren.hysg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garreren.gsdk.core.PlatformBase;

import gameserver.GameServer;
import host.DeviceHost;

import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets a fresh server stand-in and launches the game the way the device does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GsdkTestBase {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        PlatformBase.deltaTimeC2S = 0; // as in a new process
        Cocos2dxLuaJavaBridge.calls.clear();
        Cocos2dxLuaJavaBridge.released.clear();
    }

    @After
    public void stopServer() {
        GameServer.stop();
    }

    /** Creates the launcher activity and lets Initialize's requests finish. */
    protected AppActivity launch() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle();
        return activity;
    }

    protected static void settle() throws Exception {
        DeviceHost.settle();
    }

    protected static void await(BooleanSupplier condition) throws Exception {
        DeviceHost.await(condition);
    }

    /** The last started screen of that class, the others started since the last call passed over. */
    protected static Intent started(Class<?> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** Opens the screen that was started last with that class. */
    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        settle();
    }

    /** Sets a manifest meta-data value before the launch. */
    protected static void setMetaData(String key, boolean value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.garreren.hysg").applicationInfo.metaData.putBoolean(key, value);
    }

    /** The last string handed to Lua. */
    protected static String lastLua() {
        return Cocos2dxLuaJavaBridge.calls.get(Cocos2dxLuaJavaBridge.calls.size() - 1).value;
    }
}
