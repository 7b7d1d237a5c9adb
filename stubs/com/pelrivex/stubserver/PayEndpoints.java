package com.pelrivex.stubserver;

import com.android.billingclient.api.PlayStoreKey;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the pay servers (the game pay host and the store pay host, which YWGamePayCore's
 * pay URL points at): Google key, orders, delivery of store purchases, cancelling, pay logs.
 * Form posts except /ywPay/charge (a JSON body). Orders live in memory for the life of the process.
 * Error codes: 20001 bad signature, 20002 not logged in, 20003 parameters missing, 20004 no such
 * order, 20005 receipt not valid for the order, 20006 delivery refused, 20007 order closed.
 */
public final class PayEndpoints {
    static final int SIGN_ERROR = 20001;
    static final int NOT_LOGIN = 20002;
    static final int PARAMS_MISSING = 20003;
    static final int NO_ORDER = 20004;
    static final int RECEIPT_INVALID = 20005;
    static final int DELIVERY_REFUSED = 20006;
    static final int ORDER_CLOSED = 20007;
    /**
     * The secrets the SDK signs with (OverseasPayHelper, OverseasPayGameApi).
     */
    private static final String KEYS_SECRET = "YOUR_SIGN_SECRET";
    private static final String CHARGE_KEY = "YOUR_PAY_GAME_SIGN_KEY";

    private static final Map<String, Order> orders = new HashMap<>();
    private static final List<JsonObject> payLogs = new ArrayList<>();
    private static int orderCount;
    private static int refusedDeliveries;

    /**
     * One order: "created", then "delivered" (with the store's order id) or "cancelled".
     */
    public static class Order {
        public final String orderId;
        public final String uid;
        public final String productId;
        public final String amount;
        public final String currency;
        public volatile String state = "created";
        public volatile String txnId;
        public volatile int deliveries;

        Order(String orderId, String uid, String productId, String amount, String currency) {
            this.orderId = orderId;
            this.uid = uid;
            this.productId = productId;
            this.amount = amount;
            this.currency = currency;
        }
    }

    private PayEndpoints() {
    }

    // ---- test hooks ----

    /**
     * The order with this id, or null.
     */
    public static synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    /**
     * The order made last, or null.
     */
    public static synchronized Order lastOrder() {
        return orders.get("PO" + (10000 + orderCount));
    }

    /**
     * The pay logs received so far, oldest first, as their form fields.
     */
    public static synchronized List<JsonObject> payLogs() {
        return new ArrayList<>(payLogs);
    }

    /**
     * The next n deliveries that would succeed answer 20006 instead.
     */
    public static synchronized void refuseNextDeliveries(int n) {
        refusedDeliveries = n;
    }

    // ---- endpoints ----

    /**
     * /ajax/sdk/getkeys {appId, areaId, t, signature = md5(appId areaId t secret)}: the key store
     * purchases are signed for.
     */
    static JsonObject getKeys(StubServer.Request r) {
        Map<String, String> form = form(r);
        String text = form.get("appId") + form.get("areaId") + form.get("t") + KEYS_SECRET;
        if (!md5(text).equals(form.get("signature"))) {
            throw new StubServer.ApiError(SIGN_ERROR, "signature error");
        }
        JsonObject data = new JsonObject();
        data.addProperty("secret", PlayStoreKey.publicKeyBase64());
        return data;
    }

    /**
     * /ywPay/charge: a new order for the logged-in player whose token and openId it carries.
     */
    static JsonObject charge(StubServer.Request r) {
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : r.json().entrySet()) {
            params.put(entry.getKey(), r.str(entry.getKey()));
        }
        if (!sign(params, CHARGE_KEY).equals(params.get("sign"))) {
            throw new StubServer.ApiError(SIGN_ERROR, "sign error");
        }
        AccountStore.Session session = StubServer.store.session(r.str("token"));
        if (session == null || session.expiresAt <= AccountStore.now() || !session.account.uid.equals(r.str("openId"))) {
            throw new StubServer.ApiError(NOT_LOGIN, "not logged in");
        }
        if (r.str("productId").isEmpty() || r.str("amount").isEmpty()) {
            throw new StubServer.ApiError(PARAMS_MISSING, "productId or amount missing");
        }
        Order order;
        synchronized (PayEndpoints.class) {
            order = new Order("PO" + (10000 + ++orderCount), session.account.uid, r.str("productId"),
                    r.str("amount"), r.str("currency"));
            orders.put(order.orderId, order);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.orderId);
        data.addProperty("uid", order.uid);
        return data;
    }

    /**
     * /ajax/sdk/props-paynotify and /ajax/sdk/notify: delivers the order when the receipt is the
     * store's signed purchase of the order's product, made for this order. The same purchase again
     * is answered as delivered.
     */
    static synchronized JsonObject deliver(StubServer.Request r) {
        Map<String, String> form = form(r);
        Order order = orders.get(form.get("orderId"));
        if (order == null || !order.uid.equals(form.get("uid"))) {
            throw new StubServer.ApiError(NO_ORDER, "no such order");
        }
        String receipt = form.getOrDefault("receipt", "");
        JsonObject purchase = verified(receipt, form.get("signature"));
        if (purchase == null || !order.orderId.equals(str(purchase, "obfuscatedProfileId"))
                || !order.productId.equals(str(purchase, "productId")) || !str(purchase, "orderId").equals(form.get("txnId"))) {
            throw new StubServer.ApiError(RECEIPT_INVALID, "receipt not valid for this order");
        }
        if (order.state.equals("delivered") && order.txnId.equals(form.get("txnId"))) {
            order.deliveries++;
            return new JsonObject();
        }
        if (!order.state.equals("created")) {
            throw new StubServer.ApiError(ORDER_CLOSED, "order " + order.state);
        }
        if (refusedDeliveries > 0) {
            refusedDeliveries--;
            throw new StubServer.ApiError(DELIVERY_REFUSED, "delivery refused");
        }
        order.txnId = form.get("txnId");
        order.state = "delivered";
        order.deliveries++;
        return new JsonObject();
    }

    /**
     * /ajax/sdk/cancelorder {uid, orderId}: an undelivered order of this player is cancelled.
     */
    static synchronized JsonObject cancelOrder(StubServer.Request r) {
        Map<String, String> form = form(r);
        Order order = orders.get(form.get("orderId"));
        if (order == null || !order.uid.equals(form.get("uid"))) {
            throw new StubServer.ApiError(NO_ORDER, "no such order");
        }
        if (order.state.equals("delivered")) {
            throw new StubServer.ApiError(ORDER_CLOSED, "order delivered");
        }
        order.state = "cancelled";
        return new JsonObject();
    }

    /**
     * /ajax/sdk/reportlog: one pay log, kept as its form fields.
     */
    static synchronized JsonObject reportLog(StubServer.Request r) {
        JsonObject log = new JsonObject();
        for (Map.Entry<String, String> entry : form(r).entrySet()) {
            log.addProperty(entry.getKey(), entry.getValue());
        }
        payLogs.add(log);
        return new JsonObject();
    }

    // ---- helpers ----

    private static Map<String, String> form(StubServer.Request r) {
        Map<String, String> form = new HashMap<>();
        for (String pair : r.text().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * The purchase data if signature is the store's SHA1withRSA signature of it, else null.
     */
    private static JsonObject verified(String receipt, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(PlayStoreKey.publicKeyBase64()))));
            verifier.update(receipt.getBytes(StandardCharsets.UTF_8));
            if (signature == null || !verifier.verify(Base64.getDecoder().decode(signature))) {
                return null;
            }
            return JsonParser.parseString(receipt).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * md5 of the non-empty parameters but sign, sorted by name, as "k=v&...&key=" + the key.
     */
    static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getValue().isEmpty() && !entry.getKey().equals("sign")) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return md5(text.append("key=").append(key).toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
