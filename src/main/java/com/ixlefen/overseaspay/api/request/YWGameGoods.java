/*
 * Extends YWGoodsRequest with the game order's fields, kept private here behind getters and
 * setters, while the store item fields stay public in the parent. As a subclass of a Serializable
 * class, these fields travel in the same Intent extra as the parent's, so any field added here
 * must be serializable too. setProductId and the channelName accessors work on the parent's fields
 * instead of adding new ones.
 */
package com.ixlefen.overseaspay.api.request;

/**
 * Goods bought from a game: the store item plus the game's order fields (game, role, server,
 * amount) that go to the game pay server's charge call.
 */
public class YWGameGoods extends YWGoodsRequest {
    private int gameId;
    /**
     * The amount stays a string and is passed on as given; nothing here parses it as a number.
     */
    private String amount;
    private String productName;
    private String cpOrderId;
    private String currency;
    private String country;
    private String openId;
    private String token;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String channel;
    private String subChannel;

    /**
     * The store product id, kept as itemId.
     */
    public void setProductId(String productId) {
        // There is no separate productId field: the value lands in the parent's itemId, and
        // getProductName has nothing to do with it.
        itemId = productId;
    }

    public String getChannelName() {
        // channelName is the parent's public field; these accessors only wrap it.
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }
}
