/*
 * Bridges ActLifecycleManager's resume and pause callbacks to Adjust.onResume and Adjust.onPause,
 * making the same call whichever activity it is.
 */
package com.pelrivex.analytics;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.pelrivex.core.lifecycle.IActLifecycle;

/**
 * Tells Adjust when the app's activities resume and pause, so it can track sessions. Added by
 * PelriVexSDK.addThirdLibraryLifecycle by name.
 */
public class AdjustLifecycleObserver implements IActLifecycle {
    @Override
    public void onResume(Activity act) {
        Adjust.onResume();
    }

    @Override
    public void onPause(Activity act) {
        Adjust.onPause();
    }
}
