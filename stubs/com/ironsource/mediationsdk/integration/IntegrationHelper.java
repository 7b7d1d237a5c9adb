// Stand-in for com.ironsource.mediationsdk.integration.IntegrationHelper (IronSource AAR): the
// validateIntegration member IronSourceVideo uses. It does nothing.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

/**
 * The real one logs whether the SDK and its adapters are set up; there are no adapters here.
 */
public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
    }
}
