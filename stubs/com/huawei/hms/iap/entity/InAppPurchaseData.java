// Stand-in for com.huawei.hms.iap.entity.InAppPurchaseData (HMS IAP AAR): the purchase data JSON
// the store hands back.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HMS IAP's class has many more getters, such as getProductId; this stub exposes only these six
 * fields.
 */
public class InAppPurchaseData {
    private final JSONObject data;

    public InAppPurchaseData(String json) throws JSONException {
        data = new JSONObject(json);
    }

    public int getPurchaseState() {
        return data.optInt("purchaseState", -1);
    }

    public int getPurchaseType() {
        return data.optInt("purchaseType", -1);
    }

    public String getOrderID() {
        return data.optString("orderId");
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return data.optString("developerPayload");
    }

    public String getPayOrderId() {
        return data.optString("payOrderId");
    }
}
