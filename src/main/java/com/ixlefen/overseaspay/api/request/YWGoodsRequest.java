/*
 * Carries the goods a game asks to buy to the pay screen as a Serializable Intent extra. The store
 * item fields are public, while imei and extendParams go through accessors.
 */
package com.ixlefen.overseaspay.api.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The goods a game asks to buy: store item, its type and price, and the order details the pay
 * server takes. It travels to the pay screen as an Intent extra.
 */
public class YWGoodsRequest implements Serializable {
    /**
     * Store product id.
     */
    public String itemId;
    /**
     * "inapp" or "subs".
     */
    public String itemType;
    public String price;
    /**
     * price and priceValue are separate strings, and nothing here keeps them in step.
     */
    public String priceValue;
    public String channelName;
    public String payCountry;
    public String goodsId;
    public String subsOfferToken;
    public int coins;
    /**
     * 1 = charge, 2 = subscription.
     */
    public int type;
    public int itemGroupId;
    public int subsTargetIndex;
    public int subsReplaceMode;
    /**
     * The list and the extendParams values are serialized with the request, so they must be
     * serializable or the Intent extra cannot be written.
     */
    public List<String> oldItemIds;
    private String imei;
    private HashMap<String, Object> extendParams;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Returns the map itself, so changes a caller makes show in the request.
     */
    public HashMap<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(HashMap<String, Object> extendParams) {
        this.extendParams = extendParams;
    }
}
