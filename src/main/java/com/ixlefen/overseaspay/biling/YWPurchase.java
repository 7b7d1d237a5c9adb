/*
 * Holds a purchase record in the SDK's own form, built only through PurchaseBuilder because the
 * constructor is private. The builder fills the order id, token and payload from its arguments.
 * When given a Play Billing Purchase, it also copies the package, state, renewal and
 * acknowledgement flags, original JSON, signature and first product id from it. toJSon serializes
 * most of the fields into one string.
 */
package com.ixlefen.overseaspay.biling;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPurchase {
    // 产品类型
    String mItemType;

    // GPA生成的订单号
    String mOrderId;
    // 支付包名
    String mPackageName;
    // 产品ID
    String mSku;
    // 交易时间
    long mPurchaseTime;
    // 交易状态
    int mPurchaseState;

    // 配置的DeveloperPayload信息
    String mDeveloperPayload;

    // 交易Token
    String mToken;

    // 交易原始信息
    String mOriginalJson;

    // 交易签名
    String mSignature;

    // 交易是否是auto-renewing
    boolean mIsAutoRenewing;

    // 交易是否确认过
    boolean mIsAcknowledged;

    private YWPurchase(){
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public boolean isAutoRenewing() { return mIsAutoRenewing; }

    public boolean isAcknowledged() { return mIsAcknowledged; }


    @Override
    public String toString() {
        // Prints the type and the original JSON, which is the token when the record was built
        // without a Purchase.
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }

    /**
     * Writes ten keys and leaves out PackageName and IsAcknowledged. org.json's put drops a key
     * whose value is null, so unset string fields are missing from the output rather than written
     * as null.
     */
    public String toJSon() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ItemType", mItemType);
            jsonObject.put("OrderId", mOrderId);
            jsonObject.put("DeveloperPayload", mDeveloperPayload);
            jsonObject.put("OriginalJson", mOriginalJson);
            jsonObject.put("Token", mToken);
            jsonObject.put("Signature", mSignature);
            jsonObject.put("Sku", mSku);
            jsonObject.put("PurchaseTime", mPurchaseTime);
            jsonObject.put("PurchaseState", mPurchaseState);
            jsonObject.put("IsAutoRenewing", mIsAutoRenewing);
        } catch (JSONException e) {
            // If a JSONException occurs, the keys written before it are still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static class PurchaseBuilder {

        /**
         * Builds without a Purchase, so package name, signature and sku stay null, the state stays
         * 0, both flags stay false, and the original JSON is the token.
         */
        public static YWPurchase buildPurchase(String itemType, String orderId, String token, String developerPayload) {
            return buildPurchase(itemType, orderId, token, developerPayload, null);
        }

        public static YWPurchase buildPurchase(String itemType, String orderId, String token, String developerPayload, Purchase purchase) {

            YWPurchase ywPurchase = new YWPurchase();
            ywPurchase.mItemType = itemType;
            ywPurchase.mOrderId = orderId;
            ywPurchase.mToken = token;
            ywPurchase.mDeveloperPayload = developerPayload;
            // The token serves as the original JSON by default. A Purchase passed in below
            // replaces it with that purchase's own original JSON.
            ywPurchase.mOriginalJson = token;
            if (purchase != null) {
                ywPurchase.mPackageName = purchase.getPackageName();
                ywPurchase.mPurchaseState = purchase.getPurchaseState();
                ywPurchase.mIsAutoRenewing = purchase.isAutoRenewing();
                ywPurchase.mIsAcknowledged = purchase.isAcknowledged();
                ywPurchase.mOriginalJson = purchase.getOriginalJson();
                ywPurchase.mSignature = purchase.getSignature();
                List<String> skuList = purchase.getProducts();
                // Only the first product id is kept. With an empty product list, mSku stays null.
                if (skuList.size() > 0) {
                    ywPurchase.mSku = skuList.get(0);
                }
            }

            return ywPurchase;
        }

    }

}
