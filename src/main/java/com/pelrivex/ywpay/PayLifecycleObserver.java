/*
 * Activity lifecycle hook that only logs resume and pause, and only after YWPay.init has set
 * isInitPay; before that both callbacks do nothing.
 */
package com.pelrivex.ywpay;

import android.app.Activity;

import com.pelrivex.base.PelriVexLog;
import com.pelrivex.core.lifecycle.IActLifecycle;

public class PayLifecycleObserver implements IActLifecycle {
    @Override
    public void onResume(Activity activity) {
        if (YWPay.isInitPay) {
            PelriVexLog.i("pay onResume");
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (YWPay.isInitPay) {
            PelriVexLog.i("pay onPause");
        }
    }
}
