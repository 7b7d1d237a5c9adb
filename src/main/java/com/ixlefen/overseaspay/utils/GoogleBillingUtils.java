/*
 * Prepares Google Play Billing purchase parameters and reads account data back from completed
 * purchases. createBillingFlowParams picks an offer token through getOfferToken, which may fall
 * back to leastPricedOfferToken, and wraps the product with createProductDetailsParams. It then
 * adds the two account ids, plus the old purchase token and replacement mode when a subscription
 * is being replaced. getDevelopPayload later rebuilds the ids as profile|account from a Purchase,
 * matching the slots they were sent in.
 */
package com.ixlefen.overseaspay.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixlefen.overseaspay.business.bean.PayOrderInfoBean;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingUtils {

    /**
     * Subscriptions carry the chosen offer token, while other product types are built without one.
     * A null product is rejected before any builder call.
     */
    public static BillingFlowParams.ProductDetailsParams createProductDetailsParams(ProductDetails productDetails, String subsOfferToken) {
        if (productDetails == null) throw new IllegalArgumentException("createProductDetailsParams must have productDetails");

        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
            return BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(subsOfferToken)
                    .build();
        } else {
            return BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build(); // 不传 offToken
        }
    }

    /**
     * accountIds needs at least two entries: index 1 is sent as the account id and index 0 as the
     * profile id. getDevelopPayload joins them back as index 0|index 1.
     */
    public static BillingFlowParams createBillingFlowParams(ProductDetails productDetails,
                                                    Purchase oldPurchase, String[] accountIds, PayOrderInfoBean orderInfoBean) {
        //如果有旧的订阅购买 那就构建带订阅替换参数的BillingFlowParams
        BillingFlowParams.ProductDetailsParams productDetailsParams =
                createProductDetailsParams(productDetails, getOfferToken(productDetails, orderInfoBean));
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);

        BillingFlowParams billingFlowParams;
        // A non-null old purchase turns this into a subscription update, using that purchase's
        // token and the order bean's subsReplaceMode.
        if (oldPurchase != null) {
            //替换旧订阅的逻辑
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setSubscriptionReplacementMode(orderInfoBean.subsReplaceMode)
                            .setOldPurchaseToken(oldPurchase.getPurchaseToken())
                            .build())
                    .setObfuscatedAccountId(accountIds[1])
                    .setObfuscatedProfileId(accountIds[0])
                    .build();
        } else {
            // 普通下单
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(accountIds[1])
                    .setObfuscatedProfileId(accountIds[0])
                    .build();
        }

        return billingFlowParams;
    }

    /**
     * For subscriptions the order of choice is: an explicit subsOfferToken; then the cheapest
     * offer when subsTargetIndex is -1; then the offer at that index if it is below the list size;
     * otherwise the first offer. Non-subscriptions, and subscriptions with no offers, get an empty
     * string.
     */
    public static String getOfferToken(ProductDetails productDetails, PayOrderInfoBean orderInfoBean) {
        if (!productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) return "";
        // 如果有subsOfferToken,直接使用subsOfferToken
        if (!TextUtils.isEmpty(orderInfoBean.subsOfferToken)) return orderInfoBean.subsOfferToken;

        // 从订阅优惠列表中选取offerToken
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
        if (offerDetails != null && !offerDetails.isEmpty()) {
            if (orderInfoBean.subsTargetIndex == -1) {
                // 取最小价格
                return leastPricedOfferToken(offerDetails);

            } else if (orderInfoBean.subsTargetIndex < offerDetails.size()) {
                // 按照指定的index来取
                return offerDetails.get(orderInfoBean.subsTargetIndex).getOfferToken();
            } else {
                // 如果没有取到,则取第一个值
                return offerDetails.get(0).getOfferToken();
            }
        }
        return "";
    }

    /**
     * 取值规则:
     * 1.对subscriptionOfferDetails中的pricingPhases根据priceAmountMicros(谷歌提供的金额单位)取最小值
     * 2.如果相等,则对subscriptionOfferDetails中的数组index取最小值
     *
     * @param subscriptionOfferDetails 订阅产品详情List
     * @return 最小价格的offerToken
     */
    public static String leastPricedOfferToken(List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails) {
        // Stays empty when the list is null or empty.
        String offerToken = "";
        if (subscriptionOfferDetails == null || subscriptionOfferDetails.isEmpty()) {
            return offerToken;
        }
        // Every pricing phase of every offer is compared, so an offer whose first phase is free
        // wins: phases of 0 and 4990000 micros beat a single phase of 990000. The strict
        // comparison keeps the earlier offer when prices tie.
        long leastPricedPrice = Long.MAX_VALUE;
        for (ProductDetails.SubscriptionOfferDetails offerDetail : subscriptionOfferDetails) {
            for (ProductDetails.PricingPhase pricePhase : offerDetail.getPricingPhases().getPricingPhaseList()) {
                if (pricePhase.getPriceAmountMicros() < leastPricedPrice) {
                    leastPricedPrice = pricePhase.getPriceAmountMicros();
                    offerToken = offerDetail.getOfferToken();
                }
            }
        }
        return offerToken;
    }

    /**
     * Uses profile|account from the purchase's account identifiers when both are non-empty, and
     * otherwise the developer payload.
     */
    public static String getDevelopPayload(Purchase purchase) {
        String responseObfuscatedAccountId = "";
        String responseObfuscatedProfileId = "";
        String developId = "";
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers != null) {
            responseObfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
            responseObfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
        }

        if (!TextUtils.isEmpty(responseObfuscatedAccountId) && !TextUtils.isEmpty(responseObfuscatedProfileId)) {
            developId = responseObfuscatedProfileId + "|" + responseObfuscatedAccountId;
        } else {
            Log.d("海外支付SDK", "no AccountIdentifiers data");
            //如果没有AccountIdentifiers 那就读取developerPayLoad
            developId = purchase.getDeveloperPayload();
        }
        // When both sources are empty, the result falls back to the joined ids with nulls as empty
        // text, so a purchase with no data at all gives "|".
        if (TextUtils.isEmpty(developId)) {
            //都没有获取到 那就使用拼接的默认值
            developId = (responseObfuscatedProfileId == null ? "" : responseObfuscatedProfileId) + "|"
                    + (responseObfuscatedAccountId == null ? "" : responseObfuscatedAccountId);
        }
        return developId;
    }

}
