package com.pelrivex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexBaseCallback;
import com.pelrivex.integrate.api.IntegrateApi;

/**
 * The host game's part: sets up the SDK when the game's activity is created, registers the
 * callbacks the game wants through IntegrateApi (they arrive on the main thread), and hands
 * activity results on to the SDK.
 */
public class GameActivity extends Activity {

    /** Where the callbacks go; the launcher prints them. */
    public static PelriVexBaseCallback printer = data -> System.out.println("callback: " + data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelriVexSDK.initialize(this);
        IntegrateApi.getInstance().setLoginCallback(data -> printer.onResultNofity(data));
        IntegrateApi.getInstance().setUserCallback(data -> printer.onResultNofity(data));
        IntegrateApi.getInstance().setWebViewCallback(data -> printer.onResultNofity(data));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PelriVexSDK.onActivityResult(requestCode, resultCode, data);
    }
}
