/*
 * Extends GameActivity for the Huawei channel build by forwarding each lifecycle call, onNewIntent
 * and onActivityResult to YWGameUnionSDK with this activity. Every override calls super first, so
 * GameActivity's XSdk setup in onCreate has run before the channel's onCreate.
 */
package com.pelrivex.example;

import android.content.Intent;
import android.os.Bundle;

import com.ixlefen.game.union.YWGameUnionSDK;

/**
 * The game's activity in its Huawei channel build: as GameActivity, and it hands each lifecycle
 * call and activity result to the channel through YWGameUnionSDK, after the SDK is set up.
 */
public class HuaweiGameActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after GameActivity.onCreate has set the XSdk listeners and called initSdk.
        YWGameUnionSDK.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YWGameUnionSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YWGameUnionSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YWGameUnionSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YWGameUnionSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YWGameUnionSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YWGameUnionSDK.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YWGameUnionSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GameActivity's override has already passed this result to XSdk, so both XSdk and the
        // channel receive every result, XSdk first.
        YWGameUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }
}
