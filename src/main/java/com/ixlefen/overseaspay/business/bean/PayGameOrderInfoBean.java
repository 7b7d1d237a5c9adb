/*
 * Extends the pay screen's order with public fields for the game pay server's charge call. It also
 * builds the payload that links a store purchase to the server order.
 */
package com.ixlefen.overseaspay.business.bean;

/**
 * An order bought from a game: the store order plus the fields of the game pay server's charge
 * call.
 */
public class PayGameOrderInfoBean extends PayOrderInfoBean {
    public int gameId;
    public String token;
    public String amount;
    public String cpOrderId;
    public String serverId;
    public String openId;
    public String roleId;
    public String roleName;
    public String serverName;
    public String channel;
    public String subChannel;
    public String productName;
    public String currency;
    public String country;

    public String getAmount() {
        return amount;
    }

    /**
     * The payload that ties a store purchase to the server order: "orderId|uid". It goes into the
     * purchase's obfuscated profile and account ids and is split again on delivery.
     */
    public String createPayload(String orderId, String uid) {
        // For example, orderId "A1" and uid "7" give "A1|7"; subclasses may override this, as the
        // Huawei order does with JSON.
        return orderId + "|" + uid;
    }
}
