/*
 * Checks three IntegrateApi services against a host activity that is made the SDK's activity
 * before each test: routing of module results to callbacks, switching the language, and launching
 * the review flow.
 */
package com.pelrivex.integrate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelrivex.TestHost;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.tools.NotifyCallback;
import com.google.android.play.core.review.ReviewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IntegrateApiTest {
    private static final IntegrateApi API = IntegrateApi.getInstance();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = TestHost.start();
        PelriVexSDK.setmActivity(host);
    }

    @Test
    public void eachCallbackGetsItsModulesResultsOnTheMainThread() {
        Map<Integer, String> got = new HashMap<>();
        // Each setter registers a callback for one module id. Results pushed through
        // NotifyCallback are posted to the main thread, so the map stays empty until the looper
        // idles.
        API.setLoginCallback(r -> got.put(1001, r));
        API.setPermissionCallback(r -> got.put(1003, r));
        API.setWebViewCallback(r -> got.put(1004, r));
        API.setNoticeCallback(r -> got.put(1005, r));
        API.setUserCallback(r -> got.put(1006, r));
        API.setPushCallback(r -> got.put(1009, r));
        API.setYWPayCallback(r -> got.put(9000, r));
        int[] modules = {1001, 1003, 1004, 1005, 1006, 1009, 9000};
        for (int module : modules) {
            // Each payload names its own module, so a result sent to the wrong callback shows up
            // as a mismatched string.
            NotifyCallback.setPluginsCallbackResult(module, 1, "{\"from\":" + module + "}");
        }
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        for (int module : modules) {
            assertEquals("{\"from\":" + module + "}", got.get(module));
        }
    }

    @Test
    public void setLanguageSwitchesTheGamesLocale() {
        // setLanguage both records the app language and changes the host's resource configuration.
        // For example, zh_CN gives Locale.CHINA and en_US gives Locale.US.
        API.setLanguage("zh_CN");
        assertEquals("zh_CN", PelriVexSDK.getAppLanguage());
        assertEquals(Locale.CHINA, host.getResources().getConfiguration().getLocales().get(0));
        API.setLanguage("en_US");
        assertEquals(Locale.US, host.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void reviewFlowIsLaunchedOnTheGamesActivity() {
        // The review flow must run on the activity given to PelriVexSDK, as
        // ReviewManager.launchedOn records.
        API.launchReviewFlow();
        assertEquals(Collections.singletonList(host), ReviewManager.launchedOn);
    }
}
