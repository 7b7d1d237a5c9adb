package com.pelrivex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.PluginsCallbackManager;
import com.pelrivex.api.login.PelriVexBaseCallback;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.pay.PelriVexPayNative;

/**
 * The host game's part: sets up the SDK when the game's activity is created, registers the
 * callbacks the game wants, and hands activity results on to the SDK.
 */
public class GameActivity extends Activity {
    public static final int LOGIN_OBSERVER = 1001;
    public static final int PAY_OBSERVER = 9000;

    /** Where the callbacks go; the launcher prints them. */
    public static PelriVexBaseCallback printer = data -> System.out.println("callback: " + data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelriVexSDK.initialize(this);
        PelriVexLogin.setLoginObserver(LOGIN_OBSERVER);
        PluginsCallbackManager.setCallback(LOGIN_OBSERVER, data -> printer.onResultNofity(data));
        PelriVexPayNative.setPayObserver(PAY_OBSERVER);
        PluginsCallbackManager.setCallback(PAY_OBSERVER, data -> printer.onResultNofity(data));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PelriVexSDK.onActivityResult(requestCode, resultCode, data);
    }
}
