/*
 * Drives purchases through PelriVexPayNative and YWSeasPay against the PlayStoreStandIn store and
 * the pay endpoints of StubServer. Each result is read as a JSON string from a queue that the
 * observer-9000 callback fills. setUp points the pay module's HostUrls at the server, registers
 * observer 9000 and two store products, and waits for game_init so the pay URL is known. A test
 * then logs in by mail, runs initPay for a 9001 result and a billing connection, and pays. Paying
 * requires the test to build the pay screen that Android would have launched. Waits go through
 * idleUntil, which runs the main looper between checks.
 */
package com.pelrivex.api.pay;

import static com.pelrivex.TestHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.ixlefen.overseaspay.api.YWPayResponse;
import com.ixlefen.overseaspay.api.YWSeasPay;
import com.ixlefen.overseaspay.api.request.RequestManager;
import com.ixlefen.overseaspay.biling.SkuDetails;
import com.ixlefen.overseaspay.business.bean.PayOrder;
import com.ixlefen.overseaspay.business.network.HostUrls;
import com.ixlefen.overseaspay.callback.GetGooglePriceCallBack;
import com.ixlefen.overseaspay.order.db.BilingOrderDbManger;
import com.pelrivex.TestHost;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.PluginsCallbackManager;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.stubserver.PayEndpoints;
import com.pelrivex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The pay jobs from PelriVexPayNative through libPelriVexCore, YWPay and the overseas pay module
 * to the Play Billing stand-in and the stand-in pay server, and back on observer 9000. The store
 * answers on the main thread, so the waits here run the main looper, as the app's would run.
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexPayTest {
    /**
     * A thread-safe queue, so the callback can add results from whatever thread delivers them
     * while the test thread polls.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestHost.start();
        // initialize sets the SDK's activity once per JVM; the host hands it this test's.
        PelriVexSDK.setmActivity(activity);
        // The built-in game pay and pay log hosts, pointed at the stand-in server like the pay URL.
        HostUrls.GAME_DEV_URL = HostUrls.WEBNOVEL_LOG_OA_URL = "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/";
        // The observer id and its callback are registered before any pay call, so that results for
        // 9001 and 9002 land in results.
        PelriVexPayNative.setPayObserver(9000);
        PluginsCallbackManager.setCallback(9000, results::add);
        // Prices are in micros, so 4990000 is 4.99 USD; pricesComeFromTheStore later expects the
        // store to show it as "$4.99".
        PlayStoreStandIn.addProduct("gem_small", "inapp", "Small gems", 4990000, "USD");
        PlayStoreStandIn.addProduct("vip_month", "subs", "VIP month", 9990000, "USD");
        // Waiting until SDKBaseInit has a pay URL ensures the game_init reply has been applied
        // before any pay call uses it.
        TestHost.waitFor("game_init", () -> SDKBaseInit.getInstance().getPayUrl() != null);
    }

    /**
     * Logs in by mail code, because guests cannot pay. The sendCode result is taken without a
     * check, and the login result must be 0.
     */
    private static void mailLogin(String mail) throws Exception {
        PelriVexLogin.sendCode("email", mail, "", "login", "");
        next(1001);
        PelriVexLogin.mailCaptchaLogin(mail, StubServer.lastCode(mail), "");
        assertEquals(0, next(1001).getInt("retCode"));
    }

    /**
     * Polls up to 500 times, running the main looper and sleeping 20 ms each round, so about ten
     * seconds plus looper work. It checks the condition once more after the loop, so the final
     * round counts.
     */
    private static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The next pay result, running the main looper meanwhile. */
    private JSONObject result(int methodId) throws Exception {
        // The one-element array keeps the polled string across lambda calls. Testing data[0] first
        // stops the extra check that idleUntil makes after its loop from polling a second result
        // and losing the first.
        String[] data = new String[1];
        idleUntil("a pay result", () -> data[0] != null || (data[0] = results.poll()) != null);
        JSONObject result = new JSONObject(data[0]);
        assertEquals(result.toString(), methodId, result.getInt("methodId"));
        return result;
    }

    private void initPay() throws Exception {
        // initPay sends game id 10001; the 9001 result has to be a success before the billing
        // connection is awaited.
        PelriVexPayNative.init(10001, 1);
        assertEquals(0, result(9001).getInt("retCode"));
        // The store connection is made after the 9001 result, so a pay started before this wait
        // could find no connection.
        idleUntil("the billing connection", () -> PlayStoreStandIn.connections() > 0);
    }

    /**
     * Builds the pay request. type is 2 for "subs" and 1 otherwise, amount is "4.99" for both
     * products, and cpOrderId comes from nanoTime so every order gets its own id.
     */
    private static String payJson(String productId, String itemType) throws Exception {
        return new JSONObject().put("type", itemType.equals("subs") ? 2 : 1).put("gameId", 10001)
                .put("productId", productId).put("itemType", itemType).put("amount", "4.99")
                .put("currency", "USD").put("channelName", "google").put("country", "US")
                .put("productName", productId).put("serverId", "s1").put("serverName", "Server 1")
                .put("roleId", "r1").put("roleName", "Hero").put("channel", "google")
                .put("cpOrderId", "cp-" + System.nanoTime()).toString();
    }

    /** Starts the pay screen the SDK asked for, as Android would, with a back press once it is created if asked. */
    private ActivityController<? extends Activity> payScreen(boolean pressBack) throws Exception {
        Intent[] started = new Intent[1];
        // The same array pattern as in result keeps the first started Intent, so the check after
        // the loop does not take another one.
        idleUntil("the pay screen", () -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The screen class is loaded by name from the Intent's component, so whichever activity
        // the pay module started is the one that gets built.
        Class<? extends Activity> screen = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        // Only create runs first, so an optional back press lands before start, which is the early
        // press the unpaid test relies on.
        ActivityController<? extends Activity> created = Robolectric.buildActivity(screen, started[0]).create();
        if (pressBack) {
            created.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        return created.start().postCreate(null).resume().visible();
    }

    /** Pays for the product through the pay screen; the screen is closed afterwards. */
    private JSONObject pay(String productId, String itemType) throws Exception {
        // The 9002 result comes while the screen is live. The screen is destroyed only afterwards,
        // so each pay builds a new screen.
        PelriVexPayNative.pay(payJson(productId, itemType));
        ActivityController<? extends Activity> screen = payScreen(false);
        JSONObject result = result(9002);
        screen.pause().stop().destroy();
        return result;
    }

    /** The store purchase made for the server order, while the player owns it. */
    private static Purchase owned(PayEndpoints.Order order) {
        // Matches the store's owned purchases to the server order through the profile id in the
        // purchase's account identifiers. It returns null once the purchase has been consumed or
        // was never made.
        for (Purchase purchase : PlayStoreStandIn.ownedPurchases()) {
            if (purchase.getAccountIdentifiers().getObfuscatedProfileId().equals(order.orderId)) {
                return purchase;
            }
        }
        return null;
    }

    @Test
    public void aPaidPurchaseIsDeliveredAndEndsWithTheOrderId() throws Exception {
        mailLogin("payer@example.com");
        initPay();
        // payNextPurchase makes the store pay for the next launched purchase; without it the store
        // answers unpaid, as the second test shows.
        PlayStoreStandIn.payNextPurchase();
        JSONObject result = pay("gem_small", "inapp");

        assertEquals(result.toString(), 0, result.getInt("retCode"));
        // pt_game_order_id in the result names the server order, and that order must already be
        // marked delivered.
        PayEndpoints.Order order = PayEndpoints.order(result.getString("pt_game_order_id"));
        assertNotNull(order);
        assertEquals("delivered", order.state);
        assertEquals("gem_small", order.productId);
        assertEquals("google", result.getString("pay_channel"));
        // A delivered in-app product is consumed, so it drops out of the store's owned purchases.
        idleUntil("the purchase consumed", () -> owned(order) == null);
        // Each pay stage goes out as a client report under its own name.
        TestHost.waitFor("the stage reported", () -> StubServer.reports().stream().anyMatch(r -> "google_pay_launch_billing".equals(r.event)));
    }

    @Test
    public void unpaidEndsWithTheCancelCodeAndAnEarlyBackPressCancelsNothing() throws Exception {
        mailLogin("unpaid@example.com");
        initPay();
        // The store answers unpaid: the screen cancels the server order by its id.
        JSONObject unpaid = pay("gem_small", "inapp");
        // An unpaid answer gives 900102 with thirdCode -10000.
        assertEquals(900102, unpaid.getInt("retCode"));
        assertEquals(-10000, unpaid.getInt("thirdCode"));
        PayEndpoints.Order order = PayEndpoints.lastOrder();
        // The server order is cancelled after the result arrives, so its state is awaited rather
        // than checked at once.
        idleUntil("the order cancelled", () -> order.state.equals("cancelled"));

        // Back within two seconds of the screen opening leaves it open: the purchase still goes through.
        PlayStoreStandIn.payNextPurchase();
        PelriVexPayNative.pay(payJson("gem_small", "inapp"));
        ActivityController<? extends Activity> screen = payScreen(true);
        assertEquals(0, result(9002).getInt("retCode"));
        screen.pause().stop().destroy();
    }

    @Test
    public void aNewOrderKeyIsNoneOfThePendingOnes() {
        // release empties the order table, so the keys generated here do not meet orders left by
        // other tests.
        RequestManager orders = RequestManager.getInstance();
        orders.release();
        orders.putOrder(orders.generateOrderKey(), new PayOrder(response -> { }));
        int pending = orders.generateOrderKey();
        orders.putOrder(pending, new PayOrder(response -> { }));
        // callBack for key 1 completes an order; the key generated afterwards must still differ
        // from the order that is still pending.
        orders.callBack(1, new YWPayResponse(0, 0, "", "o1"));
        assertNotEquals(pending, orders.generateOrderKey());
        // The table is emptied again so later tests start with no orders.
        orders.release();
    }

    @Test
    public void guestsAndBadParamsCannotPay() throws Exception {
        // Neither pay call here runs initPay or opens a screen, yet both still end with a 9002
        // result: 100008 for a guest and 900101 for a request that is not JSON.
        PelriVexLogin.login("Guest", "", "");
        next(1001);
        PelriVexPayNative.pay(payJson("gem_small", "inapp"));
        assertEquals(100008, result(9002).getInt("retCode"));

        mailLogin("params@example.com");
        PelriVexPayNative.pay("not json");
        assertEquals(900101, result(9002).getInt("retCode"));
    }

    @Test
    public void pricesComeFromTheStore() throws Exception {
        mailLogin("prices@example.com");
        initPay();
        AtomicReference<Map<String, SkuDetails>> prices = new AtomicReference<>();
        // The store is asked for two real products and one unknown id; only entries the store
        // returns as in-app items reach updatePrices.
        YWSeasPay.getInappItemsInfo(Arrays.asList("gem_small", "vip_month", "not_on_sale"), new GetGooglePriceCallBack() {
            @Override
            public void updatePrices(Map<String, SkuDetails> skuDetailsMap) {
                prices.set(skuDetailsMap);
            }

            @Override
            public void onError(int code, String msg) {
                prices.set(Collections.emptyMap());
            }
        });
        idleUntil("the prices", () -> prices.get() != null);

        // vip_month is a subscription, not an in-app product.
        assertEquals(Collections.singleton("gem_small"), prices.get().keySet());
        SkuDetails gems = prices.get().get("gem_small");
        // The store formats 4990000 micros in USD as "$4.99" and returns the micros amount,
        // currency, title and item type unchanged.
        assertEquals("$4.99", gems.getmPrice());
        assertEquals(4990000, gems.getmPriceAmountMicros());
        assertEquals("USD", gems.getmPriceCurrencyCode());
        assertEquals("Small gems", gems.getmTitle());
        assertEquals("inapp", gems.getmItemType());
    }

    @Test
    public void refusedDeliveriesAreDeliveredAgainByNotifyGoogleOrder() throws Exception {
        mailLogin("again@example.com");
        initPay();
        // Each refuseNextDeliveries(1) is set just before its own purchase, so exactly one
        // delivery is refused per order.
        PayEndpoints.refuseNextDeliveries(1);
        PlayStoreStandIn.payNextPurchase();
        JSONObject gems = pay("gem_small", "inapp");
        PayEndpoints.Order gemsOrder = PayEndpoints.lastOrder();
        PayEndpoints.refuseNextDeliveries(1);
        PlayStoreStandIn.payNextPurchase();
        JSONObject vip = pay("vip_month", "subs");
        PayEndpoints.Order vipOrder = PayEndpoints.lastOrder();

        // A refused delivery is a failure, not a success, and the purchases stay with the player.
        assertEquals(900102, gems.getInt("retCode"));
        assertEquals(-60005, gems.getInt("thirdCode"));
        assertEquals(900102, vip.getInt("retCode"));
        assertEquals(-60005, vip.getInt("thirdCode"));
        // After the refused delivery the gems order stays "created", and neither purchase is
        // consumed or taken from the player.
        assertEquals("created", gemsOrder.state);
        assertNotNull(owned(gemsOrder));
        assertNotNull(owned(vipOrder));
        // The subscription's stored order starts with state 0 and must reach 1 after it is
        // delivered again.
        assertEquals(0, BilingOrderDbManger.getInstance().getListByOrderId(vipOrder.orderId).get(0).getState());

        // notifyGoogleOrder sends both still-owned purchases to the server again, without any new
        // pay call.
        YWSeasPay.notifyGoogleOrder();
        idleUntil("both delivered", () -> gemsOrder.state.equals("delivered") && vipOrder.state.equals("delivered"));
        // After redelivery the gems are consumed and disappear from owned purchases. The
        // subscription stays owned but becomes acknowledged.
        idleUntil("the gems consumed, the subscription acknowledged", () -> owned(gemsOrder) == null
                && owned(vipOrder) != null && owned(vipOrder).isAcknowledged());
        idleUntil("the stored subscription marked delivered",
                () -> BilingOrderDbManger.getInstance().getListByOrderId(vipOrder.orderId).get(0).getState() == 1);
        // The stored subscription was sent again as a retry (log code 4).
        boolean retried = false;
        // The flag is ORed over every pay log, so any one log with code 4 naming the
        // subscription's order id is enough.
        for (JsonObject log : PayEndpoints.payLogs()) {
            retried |= log.get("code").getAsInt() == 4 && log.get("detailInfo").getAsString().contains(vipOrder.orderId);
        }
        assertTrue(retried);
    }
}
