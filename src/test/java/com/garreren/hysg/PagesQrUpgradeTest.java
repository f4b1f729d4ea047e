/*
 * Exercises screens and helpers reached from the launcher: the agreement and privacy pages load
 * their addresses and close on back, CreateQrPng writes a PNG that decodes to the input text, and
 * StartMainVerUpgrade downloads a newer package and starts the installer or reports NoUpgrade or
 * DownloadFailed.
 */
package com.garreren.hysg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebView;

import com.garreren.gsdk.GSDKJNI;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnorel.base.R;
import com.telnorel.base.activity.AgreementActivity;
import com.telnorel.base.activity.PrivateLawActivity;

import gameserver.PageRoutes;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The agreement pages, the QR image, the main-version upgrade, from the launcher activity. */
public class PagesQrUpgradeTest extends GsdkTestBase {
    private static final String PACKAGE_URL = "http://service.sdkhost.example/upgrade/hysg.apk";

    @Test
    public void agreementAndPrivateLawOpenTheirPagesAndCloseOnBack() throws Exception {
        AppActivity activity = launch();
        GSDKJNI.ShowAgreement();
        assertPageClosesOnBack(activity, AgreementActivity.class, "http://service.sdkhost.example/law/agreement.html");
        GSDKJNI.ShowPrivateLaw();
        assertPageClosesOnBack(activity, PrivateLawActivity.class, "http://service.sdkhost.example/law/privatelaw.html");
    }

    /**
     * Takes the next started intent, so each call must follow the JNI call that opened its page.
     */
    private void assertPageClosesOnBack(AppActivity activity, Class<? extends Activity> screen, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.backBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void qrPngDecodesBackToTheTextAndEmptyTextWritesNothing() throws Exception {
        AppActivity activity = launch();
        String text = "http://wx.login.example/qrlogin?uuid=7f3a";
        // Writes upd/invite.png under the files directory at 240 by 200 pixels; true means a file
        // was written.
        assertTrue(GSDKJNI.CreateQrPng(text, 240, 200, "", "invite"));
        Bitmap png = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "upd/invite.png").getPath());
        assertEquals(240, png.getWidth());
        assertEquals(200, png.getHeight());
        // getPixels fills 48 000 ARGB ints with a row stride of 240, the layout RGBLuminanceSource
        // expects.
        int[] pixels = new int[240 * 200];
        png.getPixels(pixels, 0, 240, 0, 0, 240, 200);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 200, pixels)));
        // Decoding with ZXing proves the image is a readable QR code of the exact text, not just a
        // PNG of the right size.
        assertEquals(text, new QRCodeReader().decode(image).getText());

        // Empty text returns false and leaves no file.
        assertFalse(GSDKJNI.CreateQrPng("", 240, 200, "", "empty"));
        assertFalse(new File(activity.getFilesDir(), "upd/empty.png").exists());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        AppActivity activity = launch();
        // Version code 2 counts as newer, since 1 gives NoUpgrade below; callback id 21 is
        // released after the result.
        GSDKJNI.StartMainVerUpgrade("{\"VersionCode\":2,\"DownloadUrl\":\"" + PACKAGE_URL + "\"}", 21);
        await(() -> !Cocos2dxLuaJavaBridge.calls.isEmpty());
        assertEquals("Succeed", new JSONObject(lastLua()).getString("Status"));
        assertEquals(Integer.valueOf(21), Cocos2dxLuaJavaBridge.released.get(0));

        File apk = activity.getFileStreamPath("main_upgrade.apk");
        // The saved main_upgrade.apk must match the served bytes exactly.
        assertArrayEquals(PageRoutes.files.get("/upgrade/hysg.apk"), Files.readAllBytes(apk.toPath()));
        // The installer is an ACTION_VIEW intent with the package-archive MIME type and a file Uri
        // of the download.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void sameVersionOrUnreadableInfoIsNoUpgradeAndAFailedOrUnparsableDownloadSaysSo() throws Exception {
        AppActivity activity = launch();
        GSDKJNI.StartMainVerUpgrade("{\"VersionCode\":1,\"DownloadUrl\":\"" + PACKAGE_URL + "\"}", 22);
        settle();
        assertEquals("NoUpgrade", new JSONObject(lastLua()).getString("Status"));
        // Info that is not JSON is treated as no upgrade, not as an error.
        GSDKJNI.StartMainVerUpgrade("not json", 23);
        settle();
        assertEquals("NoUpgrade", new JSONObject(lastLua()).getString("Status"));
        // Neither no-upgrade case touches the download path.
        assertFalse(server.requests.toString().contains("/upgrade/"));

        GSDKJNI.StartMainVerUpgrade("{\"VersionCode\":3,\"DownloadUrl\":\"http://service.sdkhost.example/upgrade/gone.apk\"}", 24);
        // Three calls: two NoUpgrade results and this download's.
        await(() -> Cocos2dxLuaJavaBridge.calls.size() == 3);
        JSONObject result = new JSONObject(lastLua());
        assertEquals("DownloadFailed", result.getString("Status"));
        // The missing file yields a 404 in ErrorMsg and no installer intent.
        assertTrue(result.getString("ErrorMsg").contains("404"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A URL without a scheme fails before any request; the message starts with the exception's
        // class name.
        GSDKJNI.StartMainVerUpgrade("{\"VersionCode\":11,\"DownloadUrl\":\"mirror/moonfort.apk\"}", 25);
        await(() -> Cocos2dxLuaJavaBridge.calls.size() == 4);
        result = new JSONObject(lastLua());
        assertEquals("DownloadFailed", result.getString("Status"));
        assertTrue(result.getString("ErrorMsg").startsWith("java.net.MalformedURLException"));
    }
}
