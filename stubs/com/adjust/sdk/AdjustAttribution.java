// Stand-in for com.adjust.sdk.AdjustAttribution (Adjust AAR): where the install came from; only
// the network is read.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
}
