// Stand-in for com.ironsource.mediationsdk.IronSource (IronSource AAR): the members
// IronSourceVideo and IronSourceLifecycleObserver use. It shows no ads and reaches no network;
// it records what it is given in public static fields a test can read, and a rewarded video is
// available only after a test calls setTestVideoAvailable(true).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callbacks run on the calling thread, before the call returns.
 */
public class IronSource {
    private static final String REWARDED_VIDEO_AD_UNIT = "rewarded_video";
    // IronSource's code for a show with no ad loaded.
    private static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    public static String appKey;
    public static String userId;
    /** True after onResume, false after onPause. */
    public static boolean resumed;
    public static final Map<String, String> metaData = new HashMap<>();
    /** Parameters set since the last clearRewardedVideoServerParameters. */
    public static final Map<String, String> rewardedVideoServerParameters = new HashMap<>();
    /** Every placement name given to showRewardedVideo, in order. */
    public static final List<String> shownPlacements = new ArrayList<>();
    public static final List<ImpressionDataListener> impressionDataListeners = new ArrayList<>();

    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    private static boolean videoAvailable;

    /**
     * Test hook: makes a rewarded video available or not and tells the rewarded video listener,
     * if one is set, as an ad load or loss would.
     */
    public static void setTestVideoAvailable(boolean available) {
        videoAvailable = available;
        if (rewardedVideoListener == null) {
            return;
        }
        if (available) {
            rewardedVideoListener.onAdAvailable(new AdInfo(REWARDED_VIDEO_AD_UNIT));
        } else {
            rewardedVideoListener.onAdUnavailable();
        }
    }

    /**
     * Empty here; the real SDK turns on adapter debug logs.
     */
    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Records the app key, then reports completion.
     */
    public static void init(Context context, String key, InitializationListener listener, AD_UNIT... units) {
        // The units and context are ignored, while the real SDK initializes only the listed ad
        // units.
        appKey = key;
        listener.onInitializationComplete();
    }

    /**
     * There is no advertising id service here, so there is no id.
     */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    /**
     * Empty here; the real SDK follows connectivity changes when track is true.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void clearRewardedVideoServerParameters() {
        rewardedVideoServerParameters.clear();
    }

    public static void setRewardedVideoServerParameters(Map<String, String> params) {
        rewardedVideoServerParameters.putAll(params);
    }

    /**
     * Empty here; the real SDK sends this id with rewarded video server callbacks.
     */
    public static void setDynamicUserId(String id) {
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    /**
     * With a video available: opened, rewarded for the placement, closed. Without one: show
     * failed.
     */
    public static void showRewardedVideo(String placementName) {
        shownPlacements.add(placementName);
        if (rewardedVideoListener == null) {
            return;
        }
        AdInfo adInfo = new AdInfo(REWARDED_VIDEO_AD_UNIT);
        if (videoAvailable) {
            rewardedVideoListener.onAdOpened(adInfo);
            rewardedVideoListener.onAdRewarded(new Placement(placementName), adInfo);
            rewardedVideoListener.onAdClosed(adInfo);
        } else {
            rewardedVideoListener.onAdShowFailed(new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"), adInfo);
        }
    }

    /**
     * The activity is ignored and only the flag changes, whereas the real SDK acts on the
     * lifecycle event.
     */
    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }
}
