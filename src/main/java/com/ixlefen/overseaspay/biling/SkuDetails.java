/*
 * Wraps a Play Billing ProductDetails and flattens it into product id, type, title, description
 * and one price. The constructor picks the price source by product type: the one-time offer for
 * in-app items, or the first pricing phase of the first subscription offer for subscriptions, in
 * which case it also keeps the whole offer list. Most m-prefixed getters return the same values as
 * their plain twins. getDoublePrice and convertPrice turn micro-units into a double and pass it
 * through StringUtils.formatPrice.
 */
package com.ixlefen.overseaspay.biling;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.ixlefen.overseaspay.utils.StringUtils;
import com.ixlefen.overseaspay.utils.YWPayLog;

import java.util.List;

public class SkuDetails {
    /**
     * Read by getProductDetails and toString. The constructor calls methods on its argument at
     * once, so passing null throws a NullPointerException.
     */
    private final ProductDetails productDetails;
    private final String mItemType;
    private final String mSku;
    /**
     * Holds the same product type string as mItemType, since both are read from getProductType.
     */
    @Deprecated
    private final String mType;
    /**
     * The price fields stay null or 0 when the product matches neither constructor branch, or when
     * it has an empty subscription offer list.
     */
    private String mPrice;
    private long mPriceAmountMicros;
    private String mPriceCurrencyCode;
    private String mTitle;
    private String mDescription;
    /**
     * Set from the product description in the constructor, and used by toString as a fallback
     * text.
     */
    @Deprecated
    private final String mJson;
    /**
     * Nothing in this class assigns this field or the introductory fields below it, so their
     * getters return the initial empty strings or zero.
     */
    @Deprecated
    private String subscriptionPeriod = "";
    @Deprecated
    private String freeTrialPeriod = "";
    @Deprecated
    private String introductoryPrice = "";
    @Deprecated
    private long introductoryPriceAmountMicros = 0L;
    @Deprecated
    private String introductoryPricePeriod = "";
    @Deprecated
    private int introductoryPriceCycles = 0;

    /**
     * Null unless the product is a subscription with a non-empty offer list.
     */
    private List<ProductDetails.SubscriptionOfferDetails> mSubsOfferList;

    public SkuDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
        mItemType = productDetails.getProductType();
        mSku = productDetails.getProductId();
        mDescription = productDetails.getDescription();
        mTitle = productDetails.getTitle();
        mType = productDetails.getProductType();
        mJson = productDetails.getDescription();

        // 一次性产品
        if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType()) && productDetails.getOneTimePurchaseOfferDetails() != null) {
            // Reached only for INAPP products that carry a one-time offer. For these,
            // mSubsOfferList stays null.
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            mPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
            mPriceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
            mPriceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();

        } else if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())
                && productDetails.getSubscriptionOfferDetails() != null) {
            // 订阅
            List<ProductDetails.SubscriptionOfferDetails> subsList =
                    productDetails.getSubscriptionOfferDetails();
            // An empty offer list is logged and the constructor returns, leaving the price fields
            // unset and mSubsOfferList null.
            if (subsList.isEmpty()) {
                YWPayLog.LogE("海外支付SDK", "subs item offer list is null!");
                return;
            }
            // Only the first offer feeds the price fields. The full list stays available through
            // getSubsOfferList.
            ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = subsList.get(0);
            List<ProductDetails.PricingPhase> pricingPhaseList =
                    subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();

            // The first pricing phase of that offer supplies the formatted price, the currency and
            // the micros.
            ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(0);
            mPrice = pricingPhase.getFormattedPrice();
            mPriceCurrencyCode = pricingPhase.getPriceCurrencyCode();
            mPriceAmountMicros = pricingPhase.getPriceAmountMicros();
            mSubsOfferList = subsList;
        }
    }

    /**
     * Static factory that has the same effect as calling the constructor.
     */
    public static SkuDetails convertGoogleSkuDetailToLocal(ProductDetails skuDetails) {
        return new SkuDetails(skuDetails);
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Consider using {@link #getType()} instead
     */
    public String getmItemType() {
        return mItemType;
    }

    /**
     * Consider using {@link #getSku()} instead
     */
    public String getmSku() {
        return mSku;
    }

    /**
     * Consider using {@link #getType()} instead
     */
    @Deprecated
    public String getmType() {
        return mType;
    }

    /**
     * Consider using {@link #getPrice()} instead
     */
    public String getmPrice() {
        return mPrice;
    }

    /**
     * Consider using {@link #getPriceAmountMicros()} instead
     */
    public long getmPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    /**
     * Consider using {@link #getPriceCurrencyCode()} instead
     */
    public String getmPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    /**
     * Consider using {@link #getTitle()} instead
     */
    public String getmTitle() {
        return mTitle;
    }

    /**
     * Consider using {@link #getDescription()} instead
     */
    public String getmDescription() {
        return mDescription;
    }

    public String getmJson() {
        return mJson;
    }

    /**
     * Consider using {@link com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails} instead
     */
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    /**
     * Consider using {@link com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails}  instead
     */
    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    /**
     * Consider using {@link com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails} instead
     */
    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    /**
     * Consider using {@link com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails} instead
     */
    public long getIntroductoryPriceAmountMicros() {
        return introductoryPriceAmountMicros;
    }

    /**
     * Consider using {@link com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails} instead
     */
    public String getIntroductoryPricePeriod() {
        return introductoryPricePeriod;
    }

    /**
     * Consider using {@link com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails} instead
     */
    public int getIntroductoryPriceCycles() {
        return introductoryPriceCycles;
    }


    public List<ProductDetails.SubscriptionOfferDetails> getSubsOfferList() {
        return mSubsOfferList;
    }

    @Override
    public String toString() {
        // Prefers the wrapped ProductDetails text, then mJson, then a message that names the sku.
        if (productDetails != null) {
            return "YW SkuDetails = " + productDetails.toString();
        } else if (!TextUtils.isEmpty(getmJson())) {
            return "SkuDetails:" + mJson;
        } else {
            return "SkuDetails: empty body for" + mSku;
        }
    }

    /**
     * @return 获取产品的实际价格
     */
    public double getDoublePrice() {
        // introductoryPriceAmountMicros stays 0 in this class, so the result comes from
        // mPriceAmountMicros. For example, 1990000 micros gives 1.99 before formatPrice, and zero
        // or negative micros give 0.
        double price = (introductoryPriceAmountMicros > 0 ? introductoryPriceAmountMicros : mPriceAmountMicros) / 1000000.0;
        if (price > 0) {
            return StringUtils.formatPrice(price);
        }
        return 0;
    }

    /**
     * Does the same conversion for any micros value: 4990000 becomes 4.99 before
     * StringUtils.formatPrice. Non-positive input returns 0.0, and any exception from formatting
     * is printed and mapped to 0.0.
     */
    public static double convertPrice(long priceAmountMicros) {
        double originPrice;
        if (priceAmountMicros > 0) {
            originPrice = priceAmountMicros / 1000000.0;
        } else {
            originPrice = 0;
        }
        if (originPrice > 0) {
            try {
                return StringUtils.formatPrice(originPrice);
            } catch (Exception e) {
                e.printStackTrace();
                return 0.0;
            }
        } else {
            return 0.0;
        }
    }
}
