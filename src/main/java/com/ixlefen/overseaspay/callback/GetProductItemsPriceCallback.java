/*
 * Receives store prices as SkuDetails by product id; it has no error path.
 */
package com.ixlefen.overseaspay.callback;

import com.ixlefen.overseaspay.biling.SkuDetails;

import java.util.Map;

public interface GetProductItemsPriceCallback {
    void updatePrices(Map<String, SkuDetails> skuDetailsMap);
}
