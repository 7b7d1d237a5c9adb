/*
 * Activity lifecycle hooks a channel module receives. Each method mirrors the matching Activity
 * callback and takes that Activity as its first argument, so one implementation can serve several
 * activities.
 */
package com.pelrivex.api.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface IYWSDKLifecycle {
    void onCreate(Activity activity, Bundle savedInstanceState);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
