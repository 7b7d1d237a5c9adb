// Stand-in for com.huawei.agconnect.AGConnectInstance (AGConnect core AAR): initialize makes the
// instance the other AGConnect stand-ins need, once.
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {
    private static AGConnectInstance instance;

    private AGConnectInstance() {
    }

    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (instance == null) {
            instance = new AGConnectInstance();
        }
    }

    /**
     * Null until initialize has run.
     */
    public static synchronized AGConnectInstance getInstance() {
        return instance;
    }
}
