// Not a class of the Play Billing library: the stand-in's Play Store behind the BillingClient
// stand-in. It holds the products on sale and the purchases the user owns, whose data it signs
// with PlayStoreKey as the store does. The store sells nothing the caller did not put on sale with
// addProduct, and a billing flow ends unpaid (the user cancels) unless the test's own
// call payNextPurchase came first.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class PlayStoreStandIn {
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    /**
     * Owned purchases by token: their data JSON, until consumed. Only products on sale are bought.
     */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static int paidFlows;
    private static int connections;
    private static int orderCount;

    private PlayStoreStandIn() {
    }

    /**
     * Puts a product on sale ("inapp" or "subs"), e.g. 4990000 micros of "USD" for $4.99.
     */
    public static synchronized void addProduct(String productId, String productType, String title,
                                               long priceAmountMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        ProductDetails.PricingPhase price = new ProductDetails.PricingPhase(
                format.format(priceAmountMicros / 1000000.0), priceAmountMicros, currencyCode);
        products.put(productId, new ProductDetails(productId, productType, title, price));
    }

    /**
     * The next billing flow is paid instead of cancelled.
     */
    public static synchronized void payNextPurchase() {
        paidFlows++;
    }

    /**
     * The purchases the user owns and has not consumed, oldest first.
     */
    public static synchronized List<Purchase> ownedPurchases() {
        List<Purchase> list = new ArrayList<>();
        for (JSONObject data : owned.values()) {
            list.add(signed(data));
        }
        return list;
    }

    /**
     * How many billing connections have been set up.
     */
    public static synchronized int connections() {
        return connections;
    }

    static synchronized void connected() {
        connections++;
    }

    static synchronized ProductDetails product(String productId, String productType) {
        ProductDetails details = products.get(productId);
        return details != null && details.getProductType().equals(productType) ? details : null;
    }

    static synchronized List<Purchase> ownedPurchases(String productType) {
        List<Purchase> list = new ArrayList<>();
        for (JSONObject data : owned.values()) {
            if (products.get(data.optString("productId")).getProductType().equals(productType)) {
                list.add(signed(data));
            }
        }
        return list;
    }

    /**
     * Ends a billing flow: a new owned purchase when paid, else null (the user cancelled).
     */
    static synchronized Purchase pay(String packageName, BillingFlowParams params) {
        if (paidFlows == 0) {
            return null;
        }
        paidFlows--;
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        String type = item.productDetails.getProductType();
        // The old subscription ends at once whatever the replacement mode, where the real store
        // keeps it until renewal under a deferred mode.
        if (params.subscriptionUpdateParams != null) {
            owned.remove(params.subscriptionUpdateParams.oldPurchaseToken);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", String.format(Locale.US, "GPA.3300-0000-0000-%05d", ++orderCount))
                    .put("packageName", packageName)
                    .put("productId", item.productDetails.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("quantity", 1)
                    .put("autoRenewing", BillingClient.ProductType.SUBS.equals(type))
                    .put("acknowledged", false)
                    .putOpt("obfuscatedAccountId", params.obfuscatedAccountId)
                    .putOpt("obfuscatedProfileId", params.obfuscatedProfileId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, data);
        return signed(data);
    }

    /**
     * Uses up an owned purchase; false if the token is not owned.
     */
    static synchronized boolean consume(String purchaseToken) {
        return purchaseToken != null && owned.remove(purchaseToken) != null;
    }

    /**
     * Marks an owned purchase acknowledged; false if the token is not owned.
     */
    static synchronized boolean acknowledge(String purchaseToken) {
        JSONObject data = purchaseToken == null ? null : owned.get(purchaseToken);
        if (data != null) {
            try {
                data.put("acknowledged", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return data != null;
    }

    private static Purchase signed(JSONObject data) {
        String json = data.toString();
        try {
            return new Purchase(json, PlayStoreKey.sign(json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
