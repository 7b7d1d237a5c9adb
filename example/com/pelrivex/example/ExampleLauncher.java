package com.pelrivex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.PlayStoreStandIn;
import com.ixlefen.overseaspay.api.YWSeasPay;
import com.ixlefen.overseaspay.biling.SkuDetails;
import com.ixlefen.overseaspay.business.network.HostUrls;
import com.ixlefen.overseaspay.callback.GetGooglePriceCallBack;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.pay.PelriVexPayNative;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.stubserver.PayEndpoints;
import com.pelrivex.stubserver.StubServer;
import com.pelrivex.tools.report.ReportUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server and the game's activity under Robolectric, the example's Android
 * host, and prints what the SDK did. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    private final BlockingQueue<String> callbacks = new LinkedBlockingQueue<>();

    /** Waits for the game's next callback, running the main looper meanwhile, and prints it. */
    private JSONObject callback() throws Exception {
        String data = null;
        for (int i = 0; i < 500 && data == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            data = callbacks.poll(20, TimeUnit.MILLISECONDS);
        }
        System.out.println("callback: " + data);
        return new JSONObject(data == null ? "{}" : data);
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        System.out.println("stand-in server on " + server.getBaseUrl());

        GameActivity.printer = callbacks::add;
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        for (int i = 0; i < 100 && SDKBaseInit.g().getPayUrl() == null; i++) {
            Thread.sleep(50);
        }
        System.out.println("SDK initialized: host " + HttpConfig.getInstance().HTTP_SERVER
                + ", game " + PelriVexConfig.GAME_ID
                + ", channel " + SDKBaseInit.g().getChannelName() + " (" + SDKBaseInit.g().getChannelId() + ")");
        System.out.println("game_init applied: autoLogin " + SDKBaseInit.g().isAutoLogin()
                + ", GPC button " + SDKBaseInit.g().isShowGPCButton()
                + ", rewarded video " + SDKBaseInit.g().isShowRewardedVideo()
                + ", pay url " + SDKBaseInit.g().getPayUrl());
    
        System.out.println("-- guest login, then bind an e-mail address to the guest");
        PelriVexLogin.login("Guest", "", "");
        callback();
        PelriVexLogin.sendCode("email", "player@example.com", "", "bind", "");
        callback();
        JSONObject mail = new JSONObject().put("email", "player@example.com")
                .put("captcha", StubServer.lastCode("player@example.com"));
        PelriVexLogin.bind("Customer", "", mail.toString());
        callback();
        System.out.println("-- stored account, logout");
        PelriVexLogin.getLoginAccount();
        callback();
        PelriVexLogin.logout();
        callback();
        System.out.println("-- register by e-mail, wrong password, password login, auto login");
        PelriVexLogin.sendCode("email", "new@example.com", "", "register", "");
        callback();
        PelriVexLogin.register("new@example.com", "secret1", "New", "", StubServer.lastCode("new@example.com"), "", "", "");
        callback();
        PelriVexLogin.login("new@example.com", "wrong-pass", "");
        callback();
        PelriVexLogin.login("new@example.com", "secret1", "");
        callback();
        PelriVexLogin.autoLogin();
        callback();

        System.out.println("-- pay: init, store prices, a purchase the run pays, one left unpaid, and one whose"
                + " delivery the server refuses until notifyGoogleOrder sends it again");
        // The built-in game pay and pay log hosts, pointed at the stand-in server like game_init's pay URL.
        HostUrls.GAME_DEV_URL = HostUrls.WEBNOVEL_LOG_OA_URL = server.getBaseUrl();
        // The media source the AppsFlyer plugin would report; pay logs carry it.
        ReportUtils.getInstance().setAppsFlyerMediaid("organic");
        PlayStoreStandIn.addProduct("gem_small", "inapp", "Small gems", 4990000, "USD");
        PelriVexPayNative.init(10001, 1);
        callback();
        idleUntil(() -> PlayStoreStandIn.connections() > 0);
        YWSeasPay.getInappItemsInfo(Collections.singletonList("gem_small"), new GetGooglePriceCallBack() {
            @Override
            public void updatePrices(Map<String, SkuDetails> prices) {
                for (SkuDetails sku : prices.values()) {
                    System.out.println("price: " + sku.getmSku() + " " + sku.getmPrice() + " (" + sku.getmTitle() + ")");
                }
            }

            @Override
            public void onError(int code, String msg) {
                System.out.println("prices failed: " + code + " " + msg);
            }
        });
        String pay = new JSONObject().put("type", 1).put("gameId", 10001).put("productId", "gem_small")
                .put("itemType", "inapp").put("amount", "4.99").put("currency", "USD").put("channelName", "google")
                .put("country", "US").put("productName", "Small gems").put("serverId", "s1")
                .put("serverName", "Server 1").put("roleId", "r1").put("roleName", "Hero").put("channel", "google")
                .put("cpOrderId", "cp-1").toString();
        PlayStoreStandIn.payNextPurchase();
        PelriVexPayNative.pay(pay);
        pay(game);
        PelriVexPayNative.pay(pay);
        pay(game);
        PayEndpoints.refuseNextDeliveries(1);
        PlayStoreStandIn.payNextPurchase();
        PelriVexPayNative.pay(pay);
        pay(game);
        PayEndpoints.Order refused = PayEndpoints.lastOrder();
        YWSeasPay.notifyGoogleOrder();
        idleUntil(() -> refused.state.equals("delivered"));
        System.out.println("notifyGoogleOrder: order " + refused.orderId + " " + refused.state);
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Starts the pay screen the SDK asked the game's activity for, prints the pay callback and
     * closes the screen, as Android would once it finished.
     */
    private void pay(Activity game) throws Exception {
        Intent[] started = new Intent[1];
        idleUntil(() -> started[0] != null || (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]).setup();
        callback();
        screen.pause().stop().destroy();
    }
}
