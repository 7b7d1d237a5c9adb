// Stand-in for com.ironsource.adapters.supersonicads.SupersonicConfig (IronSource AAR): the
// members IronSourceVideo uses. It keeps nothing.
package com.ironsource.adapters.supersonicads;

/**
 * Single shared config object.
 */
public class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setClientSideCallbacks(boolean status) {
    }
}
