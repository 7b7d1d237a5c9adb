// Stand-in for com.google.android.gms.common.GoogleApiAvailabilityLight (Play services base AAR):
// tells whether Play services can be used on this device.
package com.google.android.gms.common;

import android.content.Context;

/**
 * There is no Play services app here to look at: the status is what a test or run set, success
 * (0) until then. Other values are the real ConnectionResult codes, e.g. 1 SERVICE_MISSING.
 */
public class GoogleApiAvailabilityLight {
    private static final GoogleApiAvailabilityLight INSTANCE = new GoogleApiAvailabilityLight();
    private static volatile int status = ConnectionResult.SUCCESS;

    /** Test hook: the status every availability check answers from now on. */
    public static void setTestStatus(int playServicesStatus) {
        status = playServicesStatus;
    }

    public static GoogleApiAvailabilityLight getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
