// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (Play Billing AAR): the answer to acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
