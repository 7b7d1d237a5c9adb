/*
 * Maps pay order data between the request type, the order bean and the game order bean, and
 * flattens an order bean into the parameter map sent when placing an order. getOrderParamsMap
 * first fills the map with common identity values read from the global constants singleton. It
 * then adds the order fields, rejecting required ones that are null, and finally lets extend
 * parameters overwrite any key. The converters copy fields one to one, and request2PayBean and
 * pay2RequestBean move the same set of fields in opposite directions, so a field added to one
 * should be added to the other.
 */
package com.ixlefen.overseaspay.utils;

import android.text.TextUtils;

import com.ixlefen.overseaspay.api.request.YWGameGoods;
import com.ixlefen.overseaspay.api.request.YWGoodsRequest;
import com.ixlefen.overseaspay.business.OverseasGlobalConstans;
import com.ixlefen.overseaspay.business.bean.PayGameOrderInfoBean;
import com.ixlefen.overseaspay.business.bean.PayOrderInfoBean;

import java.util.HashMap;
import java.util.Map;

public class ConvertBeanUtils {
    /**
     * 解析下单参数
     */
    public static HashMap<String, Object> getOrderParamsMap(PayOrderInfoBean orderInfoBean) {
        HashMap<String, Object> params = new HashMap<>();
        addCommonParams(params);
        params.put("type", orderInfoBean.getType());
        params.put("channelCode", getNullCheck(orderInfoBean.getChannelName()));
        params.put("country", getNullCheck(orderInfoBean.getPayCountry()));
        params.put("itemId", getNullCheck(orderInfoBean.getItemId()));
        String price;
        // A numeric price is rounded to two places and turned back into text, so "10" is sent as
        // "10.0". A non-numeric price is sent as given. A null price makes parseDouble throw,
        // which leaves price null so that getNullCheck below fails.
        try {
            price = "" + StringUtils.formatPrice(Double.parseDouble(orderInfoBean.price));
        } catch (Exception e) {
            price = orderInfoBean.price;
        }
        params.put("amount", getNullCheck(price));
        params.put("currency", getNullCheck(orderInfoBean.getPriceValue()));
        params.put("coins", orderInfoBean.getCoins());
        // goodsId is optional and is left out entirely when null or empty.
        if (!TextUtils.isEmpty(orderInfoBean.getGoodsId())) {
            params.put("goodsId", orderInfoBean.getGoodsId());
        }
        params.put("itemGroupId", orderInfoBean.getItemGroupId());
        HashMap<String, Object> extendParams = orderInfoBean.getExtendParams();
        // Extend entries are copied last with no key filter, so an entry named uid or amount
        // replaces the value set above. Entries with a null key or a null value are skipped.
        if (extendParams != null && extendParams.size() > 0) {
            for (Map.Entry<String, Object> entry : extendParams.entrySet()) {
                if (entry.getValue() != null && entry.getKey() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }

    /**
     * Reads each identity value from the singleton at call time; a null map is ignored.
     */
    private static void addCommonParams(HashMap<String, Object> params) {
        if (params != null) {
            // 设置公共参数
            params.put("uid", OverseasGlobalConstans.getInstance().getUid());
            params.put("appId", OverseasGlobalConstans.getInstance().getAppId());
            params.put("areaId", OverseasGlobalConstans.getInstance().getAreaId());
            params.put("bizId", OverseasGlobalConstans.getInstance().getBizId());
            params.put("imei", OverseasGlobalConstans.getInstance().getImei());
        }
    }

    /**
     * Copies the request fields onto a new order bean; pay2RequestBean copies the same fields
     * back.
     */
    public static PayOrderInfoBean request2PayBean(YWGoodsRequest ywGoodsRequest) {
        PayOrderInfoBean payOrderInfoBean = new PayOrderInfoBean();
        payOrderInfoBean.itemId = ywGoodsRequest.itemId;
        payOrderInfoBean.itemType = ywGoodsRequest.itemType;
        payOrderInfoBean.price = ywGoodsRequest.price;
        payOrderInfoBean.priceValue = ywGoodsRequest.priceValue;
        payOrderInfoBean.channelName = ywGoodsRequest.channelName;
        payOrderInfoBean.coins = ywGoodsRequest.coins;
        payOrderInfoBean.payCountry = ywGoodsRequest.payCountry;
        payOrderInfoBean.goodsId = ywGoodsRequest.goodsId;
        payOrderInfoBean.type = ywGoodsRequest.type;
        payOrderInfoBean.oldItemIds = ywGoodsRequest.oldItemIds;
        payOrderInfoBean.imei = ywGoodsRequest.getImei();
        payOrderInfoBean.itemGroupId = ywGoodsRequest.itemGroupId;
        payOrderInfoBean.subsTargetIndex = ywGoodsRequest.subsTargetIndex;
        payOrderInfoBean.subsOfferToken = ywGoodsRequest.subsOfferToken;
        payOrderInfoBean.subsReplaceMode = ywGoodsRequest.subsReplaceMode;
        payOrderInfoBean.setExtendParams(ywGoodsRequest.getExtendParams());
        return payOrderInfoBean;
    }

    /**
     * Fills the shared order fields the same way as request2PayBean, then adds the game-specific
     * values such as game, role, server, channel and token data.
     */
    public static PayGameOrderInfoBean request2PayGameBean(YWGameGoods ywGoodsRequest) {
        PayGameOrderInfoBean gameOrderInfoBean = new PayGameOrderInfoBean();
        gameOrderInfoBean.itemId = ywGoodsRequest.itemId;
        gameOrderInfoBean.itemType = ywGoodsRequest.itemType;
        gameOrderInfoBean.price = ywGoodsRequest.price;
        gameOrderInfoBean.priceValue = ywGoodsRequest.priceValue;
        gameOrderInfoBean.channelName = ywGoodsRequest.getChannelName();
        gameOrderInfoBean.coins = ywGoodsRequest.coins;
        gameOrderInfoBean.payCountry = ywGoodsRequest.payCountry;
        gameOrderInfoBean.goodsId = ywGoodsRequest.goodsId;
        gameOrderInfoBean.type = ywGoodsRequest.type;
        gameOrderInfoBean.oldItemIds = ywGoodsRequest.oldItemIds;
        gameOrderInfoBean.imei = ywGoodsRequest.getImei();
        gameOrderInfoBean.itemGroupId = ywGoodsRequest.itemGroupId;
        gameOrderInfoBean.subsTargetIndex = ywGoodsRequest.subsTargetIndex;
        gameOrderInfoBean.subsOfferToken = ywGoodsRequest.subsOfferToken;
        gameOrderInfoBean.subsReplaceMode = ywGoodsRequest.subsReplaceMode;
        gameOrderInfoBean.setExtendParams(ywGoodsRequest.getExtendParams());

        gameOrderInfoBean.gameId = ywGoodsRequest.getGameId();
        gameOrderInfoBean.amount = ywGoodsRequest.getAmount();
        gameOrderInfoBean.productName = ywGoodsRequest.getProductName();
        gameOrderInfoBean.cpOrderId = ywGoodsRequest.getCpOrderId();
        gameOrderInfoBean.currency = ywGoodsRequest.getCurrency();
        gameOrderInfoBean.country = ywGoodsRequest.getCountry();
        gameOrderInfoBean.openId = ywGoodsRequest.getOpenId();
        gameOrderInfoBean.roleId = ywGoodsRequest.getRoleId();
        gameOrderInfoBean.roleName = ywGoodsRequest.getRoleName();
        gameOrderInfoBean.serverId = ywGoodsRequest.getServerId();
        gameOrderInfoBean.serverName = ywGoodsRequest.getServerName();
        gameOrderInfoBean.channel = ywGoodsRequest.getChannel();
        gameOrderInfoBean.subChannel = ywGoodsRequest.getSubChannel();
        gameOrderInfoBean.imei = ywGoodsRequest.getImei();
        gameOrderInfoBean.token = ywGoodsRequest.getToken();
        return gameOrderInfoBean;
    }

    /**
     * Reverse of request2PayBean: builds a request from an order bean, field by field.
     */
    public static YWGoodsRequest pay2RequestBean(PayOrderInfoBean payOrderInfoBean) {
        YWGoodsRequest ywGoodsRequest = new YWGoodsRequest();
        ywGoodsRequest.itemId = payOrderInfoBean.itemId;
        ywGoodsRequest.itemType = payOrderInfoBean.itemType;
        ywGoodsRequest.price = payOrderInfoBean.price;
        ywGoodsRequest.priceValue = payOrderInfoBean.priceValue;
        ywGoodsRequest.channelName = payOrderInfoBean.channelName;
        ywGoodsRequest.coins = payOrderInfoBean.coins;
        ywGoodsRequest.payCountry = payOrderInfoBean.payCountry;
        ywGoodsRequest.goodsId = payOrderInfoBean.goodsId;
        ywGoodsRequest.type = payOrderInfoBean.type;
        ywGoodsRequest.oldItemIds = payOrderInfoBean.oldItemIds;
        ywGoodsRequest.setImei(payOrderInfoBean.getImei());
        ywGoodsRequest.itemGroupId = payOrderInfoBean.itemGroupId;
        ywGoodsRequest.subsTargetIndex = payOrderInfoBean.subsTargetIndex;
        ywGoodsRequest.subsOfferToken = payOrderInfoBean.subsOfferToken;
        ywGoodsRequest.subsReplaceMode = payOrderInfoBean.subsReplaceMode;
        ywGoodsRequest.setExtendParams(payOrderInfoBean.getExtendParams());
        return ywGoodsRequest;
    }

    /**
     * Returns the value unchanged so it can be used inline while putting parameters; a null makes
     * the whole map build fail.
     */
    private static Object getNullCheck(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException("request params is empty");
        return obj;
    }
}
