// Stand-in for com.huawei.hms.iap.entity.ProductInfo (HMS IAP AAR): a product on sale.
package com.huawei.hms.iap.entity;

/**
 * Unlike the HMS class, this stub has no getProductId, getPrice, getMicrosPrice or getCurrency.
 */
public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String price;
    private final long microsPrice;
    private final String currency;
    private final String productName;

    public ProductInfo(String productId, int priceType, String price, long microsPrice, String currency,
                       String productName) {
        this.productId = productId;
        this.priceType = priceType;
        this.price = price;
        this.microsPrice = microsPrice;
        this.currency = currency;
        this.productName = productName;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getProductName() {
        return productName;
    }
}
