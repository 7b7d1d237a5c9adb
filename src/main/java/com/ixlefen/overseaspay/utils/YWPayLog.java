/*
 * Writes error-level log lines only while the global constants report debug mode.
 */
package com.ixlefen.overseaspay.utils;

import android.util.Log;

import com.ixlefen.overseaspay.business.OverseasGlobalConstans;

public class YWPayLog {
    public static void LogE(String tag, String msg) {
        if (OverseasGlobalConstans.getInstance().isDebug()) {
            Log.e(tag, msg);
        }
    }
}
