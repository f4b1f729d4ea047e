/*
 * Checks device info, both synchronous and through a Lua callback, plus going home, the analytics
 * channel and Testin reporting.
 */
package com.garreren.hysg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.garreren.gsdk.GSDKJNI;
import com.telnorel.game.util.ActivityMethodJNI;
import com.telnorel.game.util.AnalyticsJNI;
import com.telnorel.game.util.TestinJNI;
import com.testin.agent.TestinAgent;

import org.json.JSONObject;
import org.junit.Test;

/** Device info and the small JNI helpers, from the launcher activity. */
public class DeviceAndUtilJniTest extends GsdkTestBase {

    @Test
    public void deviceInfoAnswersTheDeviceIdAndHandsItToLua() throws Exception {
        AppActivity activity = launch();
        // Set after launch, yet GetDeivceInfo returns it, so the id is read on each call.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertTrue(GSDKJNI.APIAvailableGetDeviceInfo());
        JSONObject info = new JSONObject(GSDKJNI.GetDeivceInfo());
        assertEquals(0, info.getInt("Status"));
        assertEquals("a1b2c3d4", info.getString("DeviceID"));

        // The asynchronous form hands Lua the same JSON and then releases callback id 12.
        GSDKJNI.StartGetDeviceInfo(12);
        settle();
        assertEquals(info.toString(), lastLua());
        assertEquals(Integer.valueOf(12), org.cocos2dx.lib.Cocos2dxLuaJavaBridge.released.get(0));
    }

    @Test
    public void goHomeAnalyticsChannelAndTestinReports() throws Exception {
        AppActivity activity = launch();
        ActivityMethodJNI.GoHome();
        // GoHome moves the launcher's task to the back.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals("3301", AnalyticsJNI.GetAnalyticsChannelID());

        assertTrue(TestinAgent.initialized);
        // Testin is already initialized at launch; the agent records the user info and each
        // uploaded exception name.
        TestinJNI.SetTestinUserInfo("device-9");
        TestinJNI.UploadException("LuaError");
        assertEquals("device-9", TestinAgent.userInfo);
        assertEquals("LuaError", TestinAgent.uploadedNames.get(TestinAgent.uploadedNames.size() - 1));
    }
}
