// Stand-in for com.ironsource.adapters.supersonicads.SupersonicConfig (IronSource AAR): the
// members IronSourceVideo uses. It records what it is given.
package com.ironsource.adapters.supersonicads;

/**
 * Single shared config object.
 */
public class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();

    /** Last value given to setClientSideCallbacks. */
    public static boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setClientSideCallbacks(boolean status) {
        clientSideCallbacks = status;
    }
}
