// Stand-in for com.ironsource.mediationsdk.integration.IntegrationHelper (IronSource AAR): the
// validateIntegration member IronSourceVideo uses. It records that it was called.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

/**
 * The real one logs whether the SDK and its adapters are set up; there are no adapters here.
 */
public class IntegrationHelper {

    /** True once validateIntegration has been called. */
    public static boolean validated;

    public static void validateIntegration(Activity activity) {
        validated = true;
    }
}
