// Stand-in for com.huawei.hms.iap.entity.ProductInfoResult (HMS IAP AAR): the callers hand it on
// through Gson, so its fields are what they read.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {
    /**
     * No getProductInfoList getter, unlike HMS's class.
     */
    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }
}
