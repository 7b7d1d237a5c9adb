// Stand-in for com.huawei.agconnect.api.AGConnectApi (AGConnect api AAR): the activity lifecycle
// the host hands its activity's events to.
package com.huawei.agconnect.api;

public class AGConnectApi {
    private static final AGConnectApi INSTANCE = new AGConnectApi();
    private final ActivityLifecycle activityLifecycle = new ActivityLifecycle();

    public static AGConnectApi getInstance() {
        return INSTANCE;
    }

    public ActivityLifecycle activityLifecycle() {
        return activityLifecycle;
    }
}
