// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Play Billing AAR): the listener that gets the result of a billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
