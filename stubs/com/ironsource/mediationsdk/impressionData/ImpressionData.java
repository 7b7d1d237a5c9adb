// Stand-in for com.ironsource.mediationsdk.impressionData.ImpressionData (IronSource AAR): the
// type ImpressionDataListener receives.
package com.ironsource.mediationsdk.impressionData;

/**
 * Data about one ad impression. No member of it is read.
 */
public class ImpressionData {
}
