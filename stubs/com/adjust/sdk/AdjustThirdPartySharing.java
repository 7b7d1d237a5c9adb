// Stand-in for com.adjust.sdk.AdjustThirdPartySharing (Adjust AAR): whether data may be shared
// with third parties, and the per-partner options, kept in public fields a test can read.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustThirdPartySharing {
    public final Boolean isEnabled;
    /** partner name -> (key -> value) */
    public final Map<String, Map<String, String>> granularOptions = new LinkedHashMap<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.computeIfAbsent(partnerName, k -> new LinkedHashMap<>()).put(key, value);
    }
}
