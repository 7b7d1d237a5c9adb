// Stand-in for com.facebook.FacebookSdk (Facebook SDK AAR): set up with the app's ID and client
// token, as the real one must be.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static volatile String applicationId;
    private static volatile String clientToken;
    private static volatile boolean initialized;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    public static void sdkInitialize(Context context) {
        // Only values from the setters count here; the real SDK also reads them from the manifest.
        if (applicationId == null || applicationId.isEmpty() || clientToken == null || clientToken.isEmpty()) {
            throw new FacebookException("A valid Facebook app id and client token must be set before initializing the sdk");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
