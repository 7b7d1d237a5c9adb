package com.pelrivex.api.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrivex.TestHost;
import com.pelrivex.base.PelriVexConfig;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/**
 * The analytics calls from PelriVexAnalytics through libPelriVexCore to FirebaseAnalyze,
 * AppsFlyerAnalyze and AdjustAnalyze, read back from what the library stand-ins recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexAnalyticsTest {

    /**
     * Throws if the list is empty, which fails the test when a call recorded nothing.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void callsReachTheLibraryTheyAreMeantFor() throws Exception {
        TestHost.start();
        PelriVexAnalytics.init();
        // The key, token and sandbox environment come from the configuration in the test
        // resources; AppsFlyer's customer user id is the device id.
        assertEquals("example-appsflyer-key", AppsFlyerLib.devKey);
        assertTrue(AppsFlyerLib.started);
        assertEquals(PelriVexConfig.DEVICE_ID, AppsFlyerLib.customerUserId);
        assertEquals("example-adjust-token", Adjust.config.appToken);
        assertEquals("sandbox", Adjust.config.environment);

        // XSdk passes (eventName, params, target) and (eventName, currency, revenue, params, target).
        String params = "{\"level\":5}";
        PelriVexAnalytics.reportEvent("level_up", params, "AppsFlyer");
        // The number 5 in the params arrives as the string "5" in every library checked here.
        assertEquals(Map.of("level", "5"), last(AppsFlyerLib.events).values);
        PelriVexAnalytics.reportEvent("level_up", params, "firebase");
        assertEquals("5", last(FirebaseAnalytics.events).params.getString("level"));
        // For Adjust the event name is used as the event token, so a token is passed here in place
        // of a readable name.
        PelriVexAnalytics.reportEvent("ev7kq2", params, "Adjust");
        assertEquals(Map.of("level", "5"), last(Adjust.events).callbackParameters);

        PelriVexAnalytics.reportRevenue("purchase", "USD", "4.99", params, "AppsFlyer");
        // AppsFlyer gets the revenue as af_revenue, and Firebase gets the currency as a parameter.
        assertEquals("4.99", last(AppsFlyerLib.events).values.get("af_revenue"));
        PelriVexAnalytics.reportRevenue("purchase", "USD", "4.99", params, "firebase");
        assertEquals("USD", last(FirebaseAnalytics.events).params.getString("currency"));
        PelriVexAnalytics.reportRevenue("rv3xq1", "USD", "4.99", params, "Adjust");
        AdjustEvent revenue = last(Adjust.events);
        assertEquals("rv3xq1 4.99 USD", revenue.eventToken + " " + revenue.revenue + " " + revenue.currency);

        // Only the source, revenue, unit and placement are checked; the first three arguments are
        // not read back.
        PelriVexAnalytics.reportAdRevenue(1, 2, "{}", "rewarded", "DailyReward", "ironsource_sdk", "USD", "0.02");
        AdjustAdRevenue adRevenue = last(Adjust.adRevenues);
        assertEquals("ironsource_sdk 0.02 rewarded DailyReward", adRevenue.source + " " + adRevenue.revenue
                + " " + adRevenue.adRevenueUnit + " " + adRevenue.adRevenuePlacement);
        PelriVexAnalytics.trackThirdPartySharing(false, "facebook", "u1", "{\"data_processing_options_country\":\"1\"}");
        assertFalse(last(Adjust.thirdPartySharings).isEnabled);
        // The option JSON is nested under the partner's name in Adjust's granular options.
        assertEquals(Map.of("facebook", Map.of("data_processing_options_country", "1")),
                last(Adjust.thirdPartySharings).granularOptions);
        // The method name is used as it stands.
        PelriVexAnalytics.trackCeasurementConsent(true);
        assertTrue(Adjust.measurementConsent);
        PelriVexAnalytics.gdprForgetme();
        assertTrue(Adjust.forgotten);

        // No attribution yet: AppsFlyer's network is "-1" and Adjust's is empty.
        assertEquals("-1", PelriVexAnalytics.getAppsFlyerNetwork());
        assertEquals("", PelriVexAnalytics.getAdjustNetwork());
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Organic";
        // Once the attribution is set, Adjust's network is read from it.
        Adjust.setTestAttribution(attribution);
        assertEquals("Organic", PelriVexAnalytics.getAdjustNetwork());

        // PelriVexSDK added the Adjust lifecycle observer by name.
        ActivityController<android.app.Activity> game = Robolectric.buildActivity(android.app.Activity.class).setup();
        // Building an activity is enough for Adjust to see the resume, and pause makes it see the
        // pause.
        assertTrue(Adjust.resumed);
        game.pause();
        assertFalse(Adjust.resumed);
    }
}
