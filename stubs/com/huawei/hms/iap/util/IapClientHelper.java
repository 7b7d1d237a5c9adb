// Stand-in for com.huawei.hms.iap.util.IapClientHelper (HMS IAP AAR).
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    /**
     * The return code an HMS screen handed back; -1 (failed) when it handed back nothing.
     */
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra("returnCode", -1);
    }
}
