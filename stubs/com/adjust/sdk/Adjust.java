// Stand-in for com.adjust.sdk.Adjust (Adjust AAR): the members AdjustAnalyze and
// AdjustLifecycleObserver use.
package com.adjust.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends nothing: it records what it is given in public static fields a test can read. There is no
 * Adjust server to attribute the install, so there is an attribution only after a test sets one.
 */
public class Adjust {
    public static volatile AdjustConfig config;
    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new CopyOnWriteArrayList<>();
    public static final List<AdjustThirdPartySharing> thirdPartySharings = new CopyOnWriteArrayList<>();
    /** The last measurement consent given, null before any. */
    public static volatile Boolean measurementConsent;
    /** True once the user asked to be forgotten. */
    public static volatile boolean forgotten;
    /** True after onResume, false after onPause. */
    public static volatile boolean resumed;

    private static volatile AdjustAttribution attribution;

    /** Test hook: the attribution the Adjust server would have sent. */
    public static void setTestAttribution(AdjustAttribution testAttribution) {
        attribution = testAttribution;
    }

    /**
     * No session starts, unlike the SDK; the config is only kept for a test to read.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        thirdPartySharings.add(sharing);
    }

    public static void trackMeasurementConsent(boolean consent) {
        measurementConsent = consent;
    }

    /**
     * The context is ignored, and nothing is sent as the SDK would send it.
     */
    public static void gdprForgetMe(Context context) {
        forgotten = true;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
