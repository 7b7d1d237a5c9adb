// Stand-in for com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener (IronSource AAR):
// the callbacks IronSourceVideo implements.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/**
 * Rewarded video events, set with IronSource.setLevelPlayRewardedVideoListener.
 */
public interface LevelPlayRewardedVideoListener {

    void onAdAvailable(AdInfo adInfo);

    void onAdUnavailable();

    void onAdOpened(AdInfo adInfo);

    void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo);

    void onAdClicked(Placement placement, AdInfo adInfo);

    void onAdRewarded(Placement placement, AdInfo adInfo);

    void onAdClosed(AdInfo adInfo);
}
