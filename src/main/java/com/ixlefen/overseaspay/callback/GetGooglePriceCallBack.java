/*
 * Receives the outcome of a price query: either the SkuDetails map, or an error code with a
 * message.
 */
package com.ixlefen.overseaspay.callback;

import com.ixlefen.overseaspay.biling.SkuDetails;

import java.util.Map;

/**
 * Store prices by the requested product id; onError when the query could not start.
 */
public interface GetGooglePriceCallBack {
    void updatePrices(Map<String, SkuDetails> skuDetailsMap);

    void onError(int code, String msg);
}
