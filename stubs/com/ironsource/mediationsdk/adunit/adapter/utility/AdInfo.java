// Stand-in for com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo (IronSource AAR):
// describes the ad a callback is about.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Carries only the ad unit name.
 */
public class AdInfo {
    private final String adUnit;

    public AdInfo(String adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public String toString() {
        return "{\"adUnit\":\"" + adUnit + "\"}";
    }
}
