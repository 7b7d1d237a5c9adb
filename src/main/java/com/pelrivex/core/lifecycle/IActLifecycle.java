/*
 * Both methods receive the activity being resumed or paused, for every activity in the app.
 */
package com.pelrivex.core.lifecycle;

import android.app.Activity;

/**
 * A plugin's hook on the activities' resume and pause, registered with ActLifecycleManager.
 */
public interface IActLifecycle {
    void onResume(Activity activity);

    void onPause(Activity activity);
}
