// Stand-in for com.seldenix.base.listener.QueryProductsListener, the game framework's listener of
// the store products its SDK adapter queried.
package com.seldenix.base.listener;

import java.util.List;

public interface QueryProductsListener {

    class SdkProductInfo {
        public String price;
        public String itemType;
        public String type;
        public String productId;
        public String currency;
        public String title;
        public double amountMicros;
        public String description;
    }

    void onSuccess(List<SdkProductInfo> products, String json);

    void onFailed(String msg, String json);
}
