/*
 * Adapts the overseas pay module's game order for the Huawei pay. It adds setters and a few
 * getters over fields declared by the base class and by PayOrderInfoBean, so an order can be
 * filled through calls. It also replaces the pipe-joined payload with a JSON object. Every setter
 * writes the inherited public field directly, so a value set here is the same one the base classes
 * read.
 */
package com.ixlefen.channel.huawei.pay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The overseas pay module's game order with the setters the Huawei pay fills it through, and the
 * Huawei payload.
 */
public class PayGameOrderInfoBean extends com.ixlefen.overseaspay.business.bean.PayGameOrderInfoBean {

    /**
     * The payload the Huawei readers parse: JSON {"o": orderId, "u": uid}.
     */
    @Override
    public String createPayload(String orderId, String uid) {
        // For example, orderId "A1" and uid "7" give {"o":"A1","u":"7"}. A HashMap keeps no key
        // order, so readers must look the keys up by name.
        Map<String, String> payload = new HashMap<>();
        payload.put("o", orderId);
        payload.put("u", uid);
        return new JSONObject(payload).toString();
    }

    public void setGameId(int gameId) {
        // gameId is the base order's public int field; the base class offers no setter for it.
        this.gameId = gameId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setChannelName(String channelName) {
        // channelName and imei belong to PayOrderInfoBean, two levels up.
        this.channelName = channelName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setImei(String imei) {
        // Writes the imei field that PayOrderInfoBean.getImei reads.
        this.imei = imei;
    }
}
