/*
 * Fans activity resume and pause out to IActLifecycle observers such as AdjustLifecycleObserver;
 * all other lifecycle events are received and dropped.
 */
package com.pelrivex.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelrivex.base.tools.SDKBaseInit;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards every activity's resume and pause to the added observers, in the order they were
 * added. Observers are added before init registers the callbacks on the application.
 */
public class ActLifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * A plain ArrayList: adding an observer while a callback is iterating would throw
     * ConcurrentModificationException.
     */
    private final List<IActLifecycle> lifecycles = new ArrayList<>();

    public void addLifecycle(IActLifecycle lifecycle) {
        lifecycles.add(lifecycle);
    }

    public void init() {
        // Registers on the SDK's shared Application context; calling init again registers again,
        // and every observer would then be called twice per event.
        SDKBaseInit.getInstance().getContext().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (IActLifecycle lifecycle : lifecycles) {
            lifecycle.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IActLifecycle lifecycle : lifecycles) {
            lifecycle.onPause(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
