package com.pelrivex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrivex.api.analytics.PelriVexAnalytics;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.PluginsCallbackManager;
import com.pelrivex.api.login.PelriVexBaseCallback;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.push.PelriVexPush;
import com.pelrivex.api.video.PelriVexRewardedVideo;
import com.pelrivex.api.permission.PelriVexPermission;
import com.pelrivex.api.sdkutils.PelriVexSDKUtils;
import com.pelrivex.api.webview.PelriVexWebview;

/**
 * The host game's part: sets up the SDK and its analytics when the game's activity is created,
 * registers the callbacks the game wants, and hands activity results on to the SDK.
 */
public class GameActivity extends Activity {
    public static final int LOGIN_OBSERVER = 1001;
    public static final int PUSH_OBSERVER = 1009;
    public static final int REWARDED_VIDEO_OBSERVER = 1019;
    public static final int PERMISSION_OBSERVER = 1003;
    public static final int WEBVIEW_OBSERVER = 1004;
    public static final int SDK_UTILS_OBSERVER = 1005;

    /** Where the callbacks go; the launcher prints them. */
    public static PelriVexBaseCallback printer = data -> System.out.println("callback: " + data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelriVexSDK.initialize(this);
        PelriVexLogin.setLoginObserver(LOGIN_OBSERVER);
        PluginsCallbackManager.setCallback(LOGIN_OBSERVER, data -> printer.onResultNofity(data));
        PelriVexPush.setPushObserver(PUSH_OBSERVER);
        PluginsCallbackManager.setCallback(PUSH_OBSERVER, data -> printer.onResultNofity(data));
        PelriVexRewardedVideo.setRewardedVideoObserver(REWARDED_VIDEO_OBSERVER);
        PluginsCallbackManager.setCallback(REWARDED_VIDEO_OBSERVER, data -> printer.onResultNofity(data));
        PelriVexAnalytics.init();
        PelriVexPermission.setPermissionObserver(PERMISSION_OBSERVER);
        PluginsCallbackManager.setCallback(PERMISSION_OBSERVER, data -> printer.onResultNofity(data));
        PelriVexWebview.setWebviewObserver(WEBVIEW_OBSERVER);
        PluginsCallbackManager.setCallback(WEBVIEW_OBSERVER, data -> printer.onResultNofity(data));
        PelriVexSDKUtils.setSDKUtilsObserver(SDK_UTILS_OBSERVER);
        PluginsCallbackManager.setCallback(SDK_UTILS_OBSERVER, data -> printer.onResultNofity(data));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PelriVexSDK.onActivityResult(requestCode, resultCode, data);
    }
}
