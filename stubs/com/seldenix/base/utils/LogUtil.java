// Stand-in for com.seldenix.base.utils.LogUtil, the game framework's log: android.util.Log under
// the tag the SDK adapter's Adapter uses.
package com.seldenix.base.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "[XSDK]";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
