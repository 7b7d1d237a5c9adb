// Stand-in for com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq (HMS IAP AAR).
package com.huawei.hms.iap.entity;

/**
 * Unlike HMS IAP's class, this stub has no developerChallenge field.
 */
public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
