package com.garreren.hysg;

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

    /** The last string handed to Lua. */
    protected static String lastLua() {
        return Cocos2dxLuaJavaBridge.calls.get(Cocos2dxLuaJavaBridge.calls.size() - 1).value;
    }
}
