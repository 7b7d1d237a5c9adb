/*
 * Asks ConnectivityManager for the active network and reports the connection type as text.
 */
package com.pelrivex.base.tools.netutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * The connected network's type name ("WIFI", "MOBILE", ...), or the string "null" when there
     * is no connection.
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both give the four-letter
        // string "null", so callers must compare text rather than test for null.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return "null";
        }
        return activeNetwork.getTypeName();
    }
}
