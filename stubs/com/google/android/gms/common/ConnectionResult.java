// Stand-in for com.google.android.gms.common.ConnectionResult (Play services base AAR): the status
// code the availability check answers when Play services can be used.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
