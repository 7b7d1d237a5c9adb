/*
 * Public fields with getters, made Serializable so the order can travel in an Intent; extendParams
 * alone is private behind a getter and setter.
 */
package com.ixlefen.overseaspay.business.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The order the pay screen works on: store item, type and price.
 */
public class PayOrderInfoBean implements Serializable {
    public String itemId;
    public String itemType;
    public String price;
    public String priceValue;
    public String channelName;
    public String payCountry;
    public String goodsId;
    public String imei;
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
     * oldItemIds and the extendParams values are serialized with the order, so their contents must
     * be serializable.
     */
    public List<String> oldItemIds;
    private HashMap<String, Object> extendParams;

    public int getType() {
        return type;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPayCountry() {
        return payCountry;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPriceValue() {
        return priceValue;
    }

    public int getCoins() {
        return coins;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getItemGroupId() {
        return itemGroupId;
    }

    public String getImei() {
        return imei;
    }

    public HashMap<String, Object> getExtendParams() {
        // Returns the map itself, so a caller's changes show in the order.
        return extendParams;
    }

    public void setExtendParams(HashMap<String, Object> extendParams) {
        this.extendParams = extendParams;
    }
}
