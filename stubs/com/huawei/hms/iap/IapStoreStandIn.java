// Not a class of HMS IAP: the stand-in's Huawei store behind the IapClient stand-in. It holds the
// products on sale and the purchases made, until consumed. The store sells nothing the caller did
// not put on sale with addProduct, and its purchase screen answers unpaid (the user cancels)
// unless the test's own call payNextPurchase came first.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hms.iap.entity.ProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class IapStoreStandIn {
    /**
     * The purchase screen's intent action; the intent carries productId, priceType and
     * developerPayload.
     */
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";

    private static final Map<String, ProductInfo> products = new LinkedHashMap<>();
    /**
     * Every purchase by token, as its purchase data.
     */
    private static final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    private static int paidFlows;
    private static int orderCount;

    private IapStoreStandIn() {
    }

    /**
     * Puts a product on sale, e.g. price type 0 (consumable), 4990000 micros of "USD" for $4.99.
     */
    public static synchronized void addProduct(String productId, int priceType, String productName,
                                               long microsPrice, String currency) {
        String price = currency + " " + String.format(Locale.US, "%.2f", microsPrice / 1000000.0);
        products.put(productId, new ProductInfo(productId, priceType, price, microsPrice, currency, productName));
    }

    /**
     * The next purchase screen is paid instead of cancelled.
     */
    public static synchronized void payNextPurchase() {
        paidFlows++;
    }

    /**
     * What the purchase screen started with this intent hands back: a new purchase of its product
     * when paid, else the cancel code 60000.
     */
    public static synchronized Intent answer(Intent purchaseIntent) {
        Intent result = new Intent();
        if (paidFlows == 0) {
            return result.putExtra("returnCode", 60000);
        }
        paidFlows--;
        String productId = purchaseIntent.getStringExtra("productId");
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", String.format(Locale.US, "HW%08d", ++orderCount))
                    .put("payOrderId", "PAY" + token.substring(0, 12))
                    .put("productId", productId)
                    .put("productName", products.get(productId).getProductName())
                    .put("kind", purchaseIntent.getIntExtra("priceType", 0))
                    .put("purchaseType", 0)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("consumptionState", 0)
                    .put("purchaseToken", token)
                    .putOpt("developerPayload", purchaseIntent.getStringExtra("developerPayload"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        purchases.put(token, data);
        return result.putExtra("returnCode", 0).putExtra("inAppPurchaseData", data.toString())
                .putExtra("inAppDataSignature", "");
    }

    /**
     * The data (JSON) of the purchase with this token, consumed or not; null if there is none: what
     * the store's server answers a pay server that checks a token.
     */
    public static synchronized String purchase(String purchaseToken) {
        JSONObject data = purchases.get(purchaseToken);
        return data == null ? null : data.toString();
    }

    static synchronized ProductInfo product(String productId, int priceType) {
        ProductInfo product = products.get(productId);
        return product != null && product.getPriceType() == priceType ? product : null;
    }

    /**
     * The purchase data of the owned (not consumed) purchases of this price type, oldest first.
     */
    static synchronized List<String> owned(int priceType) {
        List<String> list = new ArrayList<>();
        for (JSONObject data : purchases.values()) {
            if (data.optInt("consumptionState") == 0 && data.optInt("kind") == priceType) {
                list.add(data.toString());
            }
        }
        return list;
    }

    static synchronized boolean owns(String productId) {
        for (JSONObject data : purchases.values()) {
            if (data.optInt("consumptionState") == 0 && data.optString("productId").equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Consumes an owned purchase; false if the token is not owned.
     */
    static synchronized boolean consume(String purchaseToken) {
        JSONObject data = purchaseToken == null ? null : purchases.get(purchaseToken);
        if (data == null || data.optInt("consumptionState") != 0) {
            return false;
        }
        try {
            data.put("consumptionState", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
