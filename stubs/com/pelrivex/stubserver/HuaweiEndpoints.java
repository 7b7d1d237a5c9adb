package com.pelrivex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.iap.IapStoreStandIn;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Huawei channel's pay host, which the [Pay] PAY_HOST setting points at: charge
 * and payCallBack (JSON bodies, signed). Its logins go to ChannelEndpoints.overDistributionLogin. Orders live in memory
 * for the life of the process; error codes as in PayEndpoints.
 */
public final class HuaweiEndpoints {
    /**
     * The key HuaWeiPayTask signs with.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final Map<String, PayEndpoints.Order> orders = new HashMap<>();
    private static int orderCount;
    private static int refusedDeliveries;

    private HuaweiEndpoints() {
    }

    // ---- test hooks ----

    /**
     * The order made last, or null. Its txnId is the store purchase token it was delivered for.
     */
    public static synchronized PayEndpoints.Order lastOrder() {
        return orders.get("HWO" + (10000 + orderCount));
    }

    /**
     * The next n deliveries that would succeed answer 20006 instead.
     */
    public static synchronized void refuseNextDeliveries(int n) {
        refusedDeliveries = n;
    }

    // ---- endpoints ----

    /**
     * charge: a new order for the logged-in player (Authorization token) whose openId it carries.
     */
    static JsonObject charge(StubServer.Request r) {
        Map<String, String> params = signed(r);
        AccountStore.Session session = StubServer.store.session(r.token());
        if (session == null || session.expiresAt <= AccountStore.now() || !session.account.uid.equals(params.get("openId"))) {
            throw new StubServer.ApiError(PayEndpoints.NOT_LOGIN, "not logged in");
        }
        if (r.str("productId").isEmpty() || r.str("amount").isEmpty()) {
            throw new StubServer.ApiError(PayEndpoints.PARAMS_MISSING, "productId or amount missing");
        }
        PayEndpoints.Order order;
        synchronized (HuaweiEndpoints.class) {
            order = new PayEndpoints.Order("HWO" + (10000 + ++orderCount), session.account.uid, r.str("productId"),
                    r.str("amount"), r.str("currency"));
            orders.put(order.orderId, order);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.orderId);
        return data;
    }

    /**
     * payCallBack: delivers the order when the store says the purchase token is a purchase of the
     * order's product whose payload names the order. The same purchase again is answered as
     * delivered.
     */
    static synchronized JsonObject payCallBack(StubServer.Request r) {
        Map<String, String> params = signed(r);
        PayEndpoints.Order order = orders.get(params.get("orderId"));
        if (order == null || !order.uid.equals(params.get("openId"))) {
            throw new StubServer.ApiError(PayEndpoints.NO_ORDER, "no such order");
        }
        String token = params.getOrDefault("purchaseToken", "");
        String data = IapStoreStandIn.purchase(token);
        JsonObject purchase = data == null ? null : JsonParser.parseString(data).getAsJsonObject();
        if (purchase == null || purchase.get("purchaseState").getAsInt() != 0
                || !order.productId.equals(PayEndpoints.str(purchase, "productId"))
                || !order.orderId.equals(payloadOrderId(PayEndpoints.str(purchase, "developerPayload")))) {
            throw new StubServer.ApiError(PayEndpoints.RECEIPT_INVALID, "purchase not valid for this order");
        }
        if (order.state.equals("delivered") && order.txnId.equals(token)) {
            order.deliveries++;
            return new JsonObject();
        }
        if (!order.state.equals("created")) {
            throw new StubServer.ApiError(PayEndpoints.ORDER_CLOSED, "order " + order.state);
        }
        if (refusedDeliveries > 0) {
            refusedDeliveries--;
            throw new StubServer.ApiError(PayEndpoints.DELIVERY_REFUSED, "delivery refused");
        }
        order.txnId = token;
        order.state = "delivered";
        order.deliveries++;
        return new JsonObject();
    }

    /**
     * The body's fields, once its sign is checked.
     */
    private static Map<String, String> signed(StubServer.Request r) {
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : r.json().entrySet()) {
            params.put(entry.getKey(), r.str(entry.getKey()));
        }
        if (!PayEndpoints.sign(params, SIGN_KEY).equals(params.get("sign"))) {
            throw new StubServer.ApiError(PayEndpoints.SIGN_ERROR, "sign error");
        }
        return params;
    }

    private static String payloadOrderId(String payload) {
        try {
            return PayEndpoints.str(JsonParser.parseString(payload).getAsJsonObject(), "o");
        } catch (RuntimeException e) {
            return "";
        }
    }
}
