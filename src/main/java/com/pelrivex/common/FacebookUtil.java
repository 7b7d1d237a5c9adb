/*
 * Initialises the Facebook SDK from config values read through NotifyCallback, and skips the work
 * when the SDK is already initialised.
 */
package com.pelrivex.common;

import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.tools.NotifyCallback;

/**
 * Sets the Facebook SDK up with the app ID and client token of the ini file's FacebookChannel
 * section. Without them it stays uninitialised, and FacebookLogin.login only logs.
 */
public class FacebookUtil {
    public static final String INI_FACEBOOK_MODULE = "FacebookChannel";
    public static final String INI_FACEBOOK_APP_ID = "FACEBOOK_APP_ID";
    public static final String INI_FACEBOOK_CLIENT_TOKEN = "FACEBOOK_CLIENT_TOKEN";

    public static void init() {
        // Returns early once the SDK is initialised, so a second call does not reapply the ID or
        // the token.
        if (FacebookSdk.isInitialized()) {
            return;
        }
        String appId = NotifyCallback.getConfigValue(INI_FACEBOOK_MODULE, INI_FACEBOOK_APP_ID);
        String clientToken = NotifyCallback.getConfigValue(INI_FACEBOOK_MODULE, INI_FACEBOOK_CLIENT_TOKEN);
        // Both values must be present; if either is missing, nothing is set, so a half-configured
        // SDK never results from this method.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientToken)) {
            PelriVexLog.e("facebook app id or client token get error, check ini file please");
            return;
        }
        // The ID and token are set before sdkInitialize, which reads them while it initialises.
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.setClientToken(clientToken);
        FacebookSdk.sdkInitialize(SDKBaseInit.getInstance().getContext());
    }
}
