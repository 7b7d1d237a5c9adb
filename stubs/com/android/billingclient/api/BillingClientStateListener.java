// Stand-in for com.android.billingclient.api.BillingClientStateListener (Play Billing AAR): the
// connection state listener.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
