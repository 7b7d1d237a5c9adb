package com.pelrivex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrivex.api.analytics.PelriVexAnalytics;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.PluginsCallbackManager;
import com.pelrivex.api.login.PelriVexBaseCallback;
import com.pelrivex.api.video.PelriVexRewardedVideo;
import com.pelrivex.integrate.api.IntegrateApi;

/**
 * The host game's part: sets up the SDK and its analytics when the game's activity is created,
 * registers the callbacks the game wants (through IntegrateApi, which hands them over on the main
 * thread; the rewarded video's directly), and hands activity results on to the SDK.
 */
public class GameActivity extends Activity {
    public static final int REWARDED_VIDEO_OBSERVER = 1019;

    /** Where the callbacks go; the launcher prints them. */
    public static PelriVexBaseCallback printer = data -> System.out.println("callback: " + data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelriVexSDK.initialize(this);
        IntegrateApi api = IntegrateApi.getInstance();
        api.setLoginCallback(data -> printer.onResultNofity(data));
        api.setUserCallback(data -> printer.onResultNofity(data));
        api.setWebViewCallback(data -> printer.onResultNofity(data));
        api.setPermissionCallback(data -> printer.onResultNofity(data));
        api.setPushCallback(data -> printer.onResultNofity(data));
        api.setNoticeCallback(data -> printer.onResultNofity(data));
        api.setYWPayCallback(data -> printer.onResultNofity(data));
        PelriVexRewardedVideo.setRewardedVideoObserver(REWARDED_VIDEO_OBSERVER);
        PluginsCallbackManager.setCallback(REWARDED_VIDEO_OBSERVER, data -> printer.onResultNofity(data));
        PelriVexAnalytics.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PelriVexSDK.onActivityResult(requestCode, resultCode, data);
    }
}
