/*
 * Forwards activity resume and pause to IronSource, but only after IronSourceVideo has finished
 * initialising and only for the activity the SDK runs in; pause and resume of any other activity
 * are ignored.
 */
package com.pelrivex.ghgameironsource;

import android.app.Activity;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.core.lifecycle.IActLifecycle;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceLifecycleObserver implements IActLifecycle {
    @Override
    public void onResume(Activity act) {
        Activity sdkActivity = PelriVexSDK.getSDKActivity();
        if (IronSourceVideo.getInstance().isInitIronSource() && act == sdkActivity) {
            IronSource.onResume(act);
        }
    }

    @Override
    public void onPause(Activity act) {
        Activity sdkActivity = PelriVexSDK.getSDKActivity();
        if (IronSourceVideo.getInstance().isInitIronSource() && act == sdkActivity) {
            IronSource.onPause(act);
        }
    }
}
