// Stand-in for com.ironsource.mediationsdk.impressionData.ImpressionDataListener (IronSource
// AAR).
package com.ironsource.mediationsdk.impressionData;

/**
 * Added with IronSource.addImpressionDataListener.
 */
public interface ImpressionDataListener {

    void onImpressionSuccess(ImpressionData impressionData);
}
