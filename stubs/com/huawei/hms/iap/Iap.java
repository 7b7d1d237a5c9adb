// Stand-in for com.huawei.hms.iap.Iap (HMS IAP AAR).
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity.getPackageName());
    }
}
