// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (Firebase Performance
// AAR): the instrument member the SDK's HTTP classes use.
package com.google.firebase.perf.network;

/**
 * The real one wraps a URLConnection to time it. Nothing is measured here, so the connection is
 * returned as it is.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
