// Stand-in for com.android.billingclient.api.BillingClient (Play Billing AAR): the members
// OverseasPayHelper uses, answered from the stand-in store PlayStoreStandIn. As with the library,
// every listener is called later on the main thread; calls before the connection is set up answer
// SERVICE_DISCONNECTED. A billing flow ends unpaid (USER_CANCELED) unless the store was told to
// pay it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;
    private volatile boolean ended;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // No check is made here; the library's build throws IllegalArgumentException when no
            // purchases listener was set.
            return new BillingClient(context, listener);
        }
    }

    /**
     * Setup always succeeds here, and onBillingServiceDisconnected is never called, unlike the
     * library, which calls it when the service link drops.
     */
    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            if (ended) {
                return;
            }
            ready = true;
            PlayStoreStandIn.connected();
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    /** The client is no longer ready; a setup still under way never finishes. */
    public void endConnection() {
        ended = true;
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            post(() -> listener.onProductDetailsResponse(disconnected(), Collections.emptyList()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = PlayStoreStandIn.product(product.productId, product.productType);
            if (details != null) {
                found.add(details);
            }
        }
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            post(() -> listener.onQueryPurchasesResponse(disconnected(), Collections.emptyList()));
            return;
        }
        List<Purchase> owned = PlayStoreStandIn.ownedPurchases(params.productType);
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = !ready ? disconnected() : PlayStoreStandIn.consume(params.purchaseToken)
                ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = !ready ? disconnected() : PlayStoreStandIn.acknowledge(params.purchaseToken)
                ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /**
     * OK when the flow starts; its end reaches the PurchasesUpdatedListener: one new purchase if
     * the store pays it, else USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (params.productDetailsParamsList == null || params.productDetailsParamsList.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product to buy");
        }
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        if (ProductType.SUBS.equals(item.productDetails.getProductType())
                && (item.offerToken == null || item.offerToken.isEmpty())) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "A subscription needs an offer token");
        }
        String packageName = context.getPackageName();
        post(() -> {
            Purchase purchase = PlayStoreStandIn.pay(packageName, params);
            if (purchase != null) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""),
                        Collections.singletonList(purchase));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED,
                        "User canceled"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
