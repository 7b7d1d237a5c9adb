// Stand-in for com.adjust.sdk.AdjustAdRevenue (Adjust AAR): ad revenue from a mediation source,
// kept in public fields a test can read.
package com.adjust.sdk;

public class AdjustAdRevenue {
    public final String source;
    public Double revenue;
    public String currency;
    public String adRevenueUnit;
    public String adRevenuePlacement;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueUnit(String unit) {
        adRevenueUnit = unit;
    }

    public void setAdRevenuePlacement(String placement) {
        adRevenuePlacement = placement;
    }
}
