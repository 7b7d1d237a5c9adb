// Stand-in for com.google.android.gms.common.GoogleApiAvailability (Play services base AAR): as
// in the real library, the full form of GoogleApiAvailabilityLight, answering the same status.
package com.google.android.gms.common;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }
}
