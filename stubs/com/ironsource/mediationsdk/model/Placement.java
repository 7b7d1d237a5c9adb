// Stand-in for com.ironsource.mediationsdk.model.Placement (IronSource AAR): the placement name
// IronSourceVideo reads.
package com.ironsource.mediationsdk.model;

/**
 * The placement an ad was shown for.
 */
public class Placement {
    /**
     * Lacks IronSource's reward name and amount.
     */
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
