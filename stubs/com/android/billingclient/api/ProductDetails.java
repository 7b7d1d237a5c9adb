// Stand-in for com.android.billingclient.api.ProductDetails (Play Billing AAR): a product on sale
// in the stand-in store (PlayStoreStandIn.addProduct) with its price; a subscription has one
// offer of one pricing phase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType, String title, PricingPhase price) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        // The description is only a copy of the title in this stub; the real ProductDetails
        // returns the description set for the product in Play Console.
        this.description = title;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            oneTimePurchaseOfferDetails = null;
            // The offer token here is built from the product id; the real token is an opaque
            // string issued by Play.
            subscriptionOfferDetails = Collections.singletonList(
                    new SubscriptionOfferDetails(productId + ":offer", new PricingPhases(Collections.singletonList(price))));
        } else {
            oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(price.formattedPrice,
                    price.priceAmountMicros, price.priceCurrencyCode);
            subscriptionOfferDetails = null;
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', type='" + productType + "', title='" + title + "'}";
    }

    public static class OneTimePurchaseOfferDetails {
        final String formattedPrice;
        final long priceAmountMicros;
        final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    /**
     * The price of one phase of a subscription offer.
     */
    public static final class PricingPhase extends OneTimePurchaseOfferDetails {
        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            super(formattedPrice, priceAmountMicros, priceCurrencyCode);
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }
}
