/*
 * Error logging for the HTTP layer that stays silent until setLoggable(true); the flag is static,
 * so the switch applies to the whole process.
 */
package com.jaltelio.reader.Int.retrofit.rthttp.util;

import android.util.Log;

public class RthttpLog {
    private static boolean loggable = false;

    public static void setLoggable(boolean loggable) {
        RthttpLog.loggable = loggable;
    }

    public static void e(String tag, String msg) {
        if (loggable) {
            Log.e(tag, msg);
        }
    }
}
