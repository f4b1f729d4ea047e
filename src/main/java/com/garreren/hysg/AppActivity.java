/*
 * Sets a blank View as the content, builds GamePlatform around that view, and then hands the ready
 * platform to GSDKJNI and this activity to the other JNI bridges. GSDKJNI.Initialize runs after
 * Platform.Initialize, so the bridge receives a platform whose providers are already set. Each
 * lifecycle override calls super first and then forwards the event to the platform.
 */
package com.garreren.hysg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garreren.gsdk.GSDKJNI;
import com.telnorel.game.util.ActivityMethodJNI;
import com.telnorel.game.util.AnalyticsJNI;
import com.telnorel.game.util.TestinJNI;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏的启动Activity：创建平台并初始化GSDK与各JNI，把生命周期转交给平台
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Null until onCreate; every lifecycle forward below depends on onCreate having assigned it.
     */
    public GamePlatform Platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View gameView = new View(this);
        setContentView(gameView);
        Platform = new GamePlatform();
        // The blank view created above is the view handed to the platform as its main view.
        Platform.Initialize(this, gameView);
        GSDKJNI.Initialize(Platform);
        ActivityMethodJNI.Initialize(this);
        AnalyticsJNI.Initialize(this);
        TestinJNI.Initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Platform.OnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Platform.OnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Platform.OnMainActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destruction is forwarded twice: first OnMainActivityDestroy, then OnDestroy, which
        // GamePlatform leaves empty.
        Platform.OnMainActivityDestroy();
        Platform.OnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Platform.OnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Platform.OnActivityResult(requestCode, resultCode, data);
    }
}
