// Stand-in for the activity lifecycle of AGConnect (AGConnect api AAR): records each event it is
// given, and hands activity results on to AGConnectAuth, whose sign-in waits for its screen's.
package com.huawei.agconnect.api;

import android.app.Activity;
import android.content.Intent;

import com.huawei.agconnect.auth.AGConnectAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityLifecycle {
    /**
     * The events given so far, by method name, oldest first.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    ActivityLifecycle() {
    }

    public void onCreate(Activity activity) {
        events.add("onCreate");
    }

    public void onStart() {
        events.add("onStart");
    }

    public void onResume() {
        events.add("onResume");
    }

    public void onPause() {
        events.add("onPause");
    }

    public void onStop() {
        events.add("onStop");
    }

    public void onRestart() {
        events.add("onRestart");
    }

    public void onDestroy() {
        events.add("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        events.add("onActivityResult");
        AGConnectAuth.onActivityResult(requestCode, resultCode, data);
    }
}
