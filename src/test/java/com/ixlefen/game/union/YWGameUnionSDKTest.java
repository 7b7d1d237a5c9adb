package com.ixlefen.game.union;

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

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.api.AGConnectApi;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.hms.iap.IapStoreStandIn;
import com.ixlefen.channel.huawei.ChannelConfig;
import com.ixlefen.channel.huawei.pay.HuaWeiPayMainActivity;
import com.ixlefen.channel.huawei.pay.PayOrder;
import com.ixlefen.channel.huawei.pay.RequestManager;
import com.ixlefen.overseaspay.api.YWPayResponse;
import com.pelrivex.HuaweiChannelRunner;
import com.pelrivex.TestHost;
import com.pelrivex.api.channel.IResultCallback;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.integrate.LoginScreen;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.activity.PelriVexLoginActivity;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.stubserver.HuaweiEndpoints;
import com.pelrivex.stubserver.PayEndpoints;
import com.pelrivex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * The Huawei channel, with SDK_CHANNEL=huawei: PelriVexSDK.initialize starts it through
 * YWGameUnionSDK; sign-in goes through AGConnect and the stand-in server's overDistributionLogin,
 * pay through the HMS IAP stand-in and the stand-in Huawei pay host.
 */
@RunWith(HuaweiChannelRunner.class)
public class YWGameUnionSDKTest {
    /**
     * Holds both success JSON and error text in the order they arrive; payResult reads the next
     * one.
     */
    private final BlockingQueue<String> payResults = new LinkedBlockingQueue<>();
    private final IResultCallback payCallback = new IResultCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            payResults.add(jsonObject.toString());
        }

        @Override
        public void onError(int errorCode, String error) {
            payResults.add(error);
        }
    };

    /**
     * Every test that signs in or pays goes through this, so the SDK's activities are this test's
     * host rather than one from an earlier test.
     */
    private static Activity start() throws Exception {
        Activity host = TestHost.start();
        // initialize keeps the activity of its first call; the host hands the SDK this test's.
        PelriVexSDK.setmActivity(host);
        PelriVexSDK.setmLoginActivity(host);
        return host;
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 s. Each round idles the main looper first, so results
     * that the server's threads post there can run.
     */
    private static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The screen started for a result with this intent action; screens started earlier are passed over. */
    private static Intent startedForResult(Activity activity, String action) throws InterruptedException {
        // A one-element array because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        idleUntil(action, () -> {
            // Each call removes one recorded start, so starts with other actions are dropped for
            // good while waiting for the one asked for.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && action.equals(next.intent.getAction())) {
                found[0] = next.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Signs in with Huawei ID, the host handing the sign-in screen's result to the SDK. */
    private static JSONObject signIn(Activity host, String uid) throws Exception {
        YWGameUnionSDK.login(host, new JSONObject().put("channel", "Huawei"));
        // Waits for the sign-in screen only to be sure login got that far; its intent is not used.
        startedForResult(host, AGConnectAuth.ACTION_SIGN_IN);
        // Robolectric never returns a result by itself, so the test hands the sign-in result to
        // PelriVexSDK.onActivityResult as the host activity would.
        PelriVexSDK.onActivityResult(AGConnectAuth.SIGN_IN_REQUEST, Activity.RESULT_OK,
                AGConnectAuth.signInResult(uid, "Hana", "hana@example.com"));
        // Lets the result posted to the main looper run before waiting on observer 1001, which
        // TestHost.start registered.
        shadowOf(Looper.getMainLooper()).idle();
        return next(1001);
    }

    private JSONObject payResult() throws Exception {
        String[] data = new String[1];
        // The short-circuit stops polling once a value is kept, so the condition can be checked
        // again without losing it.
        idleUntil("a pay result", () -> data[0] != null || (data[0] = payResults.poll()) != null);
        return new JSONObject(data[0]);
    }

    /**
     * Pays through the pay screen; the store's purchase screen answers as IapStoreStandIn says,
     * after a back press on the pay screen if asked.
     */
    private JSONObject pay(Activity host, String productId, boolean pressBack) throws Exception {
        // A fresh cpOrderId from nanoTime keeps each call's order distinct on the stub server.
        YWGameUnionSDK.pay(host, new JSONObject().put("type", 1).put("gameId", 10001).put("productId", productId)
                .put("itemType", "inapp").put("amount", "4.99").put("currency", "USD").put("country", "US")
                .put("productName", productId).put("serverId", "s1").put("roleId", "r1").put("roleName", "Hero")
                .put("cpOrderId", "cp-" + System.nanoTime()));
        // Reads the start without waiting, so pay must start its screen before returning.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(HuaWeiPayMainActivity.class.getName(), started.getComponent().getClassName());
        // Builds the pay screen from the recorded intent, as Android would have done.
        ActivityController<HuaWeiPayMainActivity> screen = Robolectric.buildActivity(HuaWeiPayMainActivity.class, started).setup();
        Intent store = startedForResult(screen.get(), IapStoreStandIn.ACTION_PURCHASE);
        if (pressBack) {
            // The back press comes before the store answers, so its effect on a pay in progress is
            // what gets tested.
            screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        shadowOf(screen.get()).receiveResult(store, Activity.RESULT_OK, IapStoreStandIn.answer(store));
        JSONObject result = payResult();
        assertTrue(screen.get().isFinishing());
        // Takes the screen through its lifecycle to the end, so it leaves no activity behind for
        // the next pay.
        screen.pause().stop().destroy();
        return result;
    }

    @Test
    public void initializeStartsTheHuaweiChannel() throws Exception {
        Activity host = start();
        // The test expects channel id 4 for Huawei, the same value later reported as pay_channel
        // "4".
        assertEquals(4, SDKBaseInit.getInstance().getChannelId());
        assertNotNull(AGConnectInstance.getInstance());
        // The pay host points at the local stub server in debug mode, so no real network is used.
        assertEquals("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/", ChannelConfig.getInstance().getPayHost());
        assertTrue(ChannelConfig.getInstance().isDebug());

        // Clears the events that start caused, so only the three forwarded calls below are
        // compared.
        AGConnectApi.getInstance().activityLifecycle().events.clear();
        YWGameUnionSDK.onCreate(host, null);
        YWGameUnionSDK.onResume(host);
        YWGameUnionSDK.onActivityResult(host, 1, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("onCreate", "onResume", "onActivityResult"),
                AGConnectApi.getInstance().activityLifecycle().events);
    }

    @Test
    public void theLoginScreenSignsInWithHuaweiOrGoogleThenLogsInAutomatically() throws Exception {
        LoginScreen s = new LoginScreen();
        IntegrateApi.getInstance().login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        PelriVexLoginActivity screen = s.open();
        assertEquals(Arrays.asList("Huawei", "Google"), s.channels());
        // The agreement box is ticked before any channel is tapped.
        s.click(R.id.cb_agreement);

        s.tap("Google");
        Intent signIn = startedForResult(screen, AGConnectAuth.ACTION_SIGN_IN);
        // The Google tap must start the same AGConnect sign-in with provider 8; the Huawei tap
        // below uses provider 1.
        assertEquals(8, signIn.getIntExtra("provider", 0));
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // A cancelled sign-in is reported on observer 1101 with code 110102.
        assertEquals(-1, s.expect(1101, 110102).getInt("thirdCode"));

        s.tap("Huawei");
        signIn = startedForResult(screen, AGConnectAuth.ACTION_SIGN_IN);
        assertEquals(1, signIn.getIntExtra("provider", 0));
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK,
                AGConnectAuth.signInResult("hw-1001", "Hana", "hana@example.com"));
        JSONObject login = s.expect(1101, 0);
        assertEquals("Huawei", login.getString("channel"));
        assertTrue(screen.isFinishing());

        // Opening the login screen again with a signed-in player should log in by itself on 1107,
        // with the same uid as before.
        IntegrateApi.getInstance().login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        s.open();
        assertEquals(login.getString("uid"), s.expect(1107, 0).getString("uid"));
        s.close();
    }

    @Test
    public void aPaidHuaweiPayIsDeliveredAndACancelledOneEndsWithTheCancelCode() throws Exception {
        Activity host = start();
        assertEquals(0, signIn(host, "hw-2001").getInt("retCode"));
        // The price is given in micros: 4990000 is 4.99 USD.
        IapStoreStandIn.addProduct("gem_small", 0, "Small gems", 4990000, "USD");
        YWGameUnionSDK.initHuaweiPay(host, new JSONObject().put("gameId", 10001), payCallback);

        // A back press while the store's screen is up leaves the pay to end as the store says.
        IapStoreStandIn.payNextPurchase();
        JSONObject paid = pay(host, "gem_small", true);
        assertEquals(paid.toString(), 0, paid.getInt("retCode"));
        PayEndpoints.Order order = HuaweiEndpoints.lastOrder();
        assertEquals(order.orderId, paid.getString("pt_game_order_id"));
        assertEquals("4", paid.getString("pay_channel"));
        assertEquals("delivered", order.state);
        // Consumption is checked after the pay result arrives, so the test waits for it rather
        // than asserting right away.
        idleUntil("the purchase consumed", () -> IapStoreStandIn.purchase(order.txnId).contains("\"consumptionState\":1"));

        // Without payNextPurchase the store answers with a cancellation: retCode -10000, the
        // store's code 60000 as thirdCode, and the order left at "created".
        JSONObject cancelled = pay(host, "gem_small", false);
        assertEquals(cancelled.toString(), -10000, cancelled.getInt("retCode"));
        assertEquals(60000, cancelled.getInt("thirdCode"));
        assertEquals("created", HuaweiEndpoints.lastOrder().state);
    }

    @Test
    public void aPurchaseWhoseDeliveryFailedIsDeliveredByTheNextPayInit() throws Exception {
        Activity host = start();
        signIn(host, "hw-3001");
        IapStoreStandIn.addProduct("gem_big", 0, "Big gems", 9990000, "USD");
        YWGameUnionSDK.initHuaweiPay(host, new JSONObject().put("gameId", 10001), payCallback);

        // The stub server refuses the next delivery, so the store purchase is paid but the order
        // is not delivered: -60004.
        HuaweiEndpoints.refuseNextDeliveries(1);
        IapStoreStandIn.payNextPurchase();
        JSONObject refused = pay(host, "gem_big", false);
        assertEquals(refused.toString(), -60004, refused.getInt("retCode"));
        PayEndpoints.Order order = HuaweiEndpoints.lastOrder();
        assertEquals("created", order.state);

        // Initializing pay again must find the owned, unconsumed purchase, deliver it and consume
        // it.
        YWGameUnionSDK.initHuaweiPay(host, new JSONObject().put("gameId", 10001), payCallback);
        idleUntil("the owned purchase delivered and consumed", () -> order.state.equals("delivered")
                && IapStoreStandIn.purchase(order.txnId).contains("\"consumptionState\":1"));
        // The recovery happens silently: nothing reaches the pay callback.
        assertTrue(payResults.isEmpty());
    }

    @Test
    public void aNewOrderKeyIsNoneOfThePendingOnes() {
        RequestManager orders = RequestManager.getInstance();
        // Starts with no pending orders, and the release at the end leaves none for other tests.
        orders.release();
        orders.putOrder(orders.generateOrderKey(), new PayOrder(response -> { }));
        int pending = orders.generateOrderKey();
        orders.putOrder(pending, new PayOrder(response -> { }));
        // Completes the order under key 1. The next generated key must still differ from the key
        // that is still pending.
        orders.callBack(1, new YWPayResponse(0, 0, "", "o1"));
        assertNotEquals(pending, orders.generateOrderKey());
        orders.release();
    }

    @Test
    public void productInfoComesFromTheStore() throws Exception {
        Activity host = start();
        IapStoreStandIn.addProduct("gem_small", 0, "Small gems", 4990000, "USD");
        // gem_unknown was never added, so only gem_small is expected at index 0.
        YWGameUnionSDK.getHuaWeiInAppItemsInfo(host, Arrays.asList("gem_small", "gem_unknown"), payCallback);
        JSONObject info = payResult().getJSONArray("productInfoList").getJSONObject(0);
        assertEquals("gem_small", info.getString("productId"));
        assertEquals("USD 4.99", info.getString("price"));
        assertEquals(4990000, info.getLong("microsPrice"));
    }
}
