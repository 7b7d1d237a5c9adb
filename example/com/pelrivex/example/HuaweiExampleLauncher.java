package com.pelrivex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.agconnect.api.AGConnectApi;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.hms.iap.IapStoreStandIn;
import com.ixlefen.channel.huawei.ChannelConfig;
import com.ixlefen.channel.huawei.pay.HuaWeiPayMainActivity;
import com.ixlefen.game.union.YWGameUnionSDK;
import com.pelrivex.HuaweiChannelRunner;
import com.pelrivex.api.channel.IResultCallback;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.activity.PelriVexLoginActivity;
import com.pelrivex.integrate.api.IntegrateApi;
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
import java.util.concurrent.TimeUnit;

/**
 * The example on the Huawei channel (settings with SDK_CHANNEL=huawei): starts the stand-in server
 * and the game's Huawei build activity under Robolectric, signs in with Huawei ID on the login
 * screen, logs in again automatically, and pays through the Huawei pay. Run it with the README's
 * second start command.
 */
@RunWith(HuaweiChannelRunner.class)
public class HuaweiExampleLauncher {
    private final BlockingQueue<String> callbacks = new LinkedBlockingQueue<>();

    /**
     * Waits for the game's next callbacks (the game's listeners may hear several calls from one
     * result), running the main looper meanwhile, and prints them.
     */
    private void callback() throws Exception {
        String data = null;
        for (int i = 0; i < 500 && data == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            data = callbacks.poll(20, TimeUnit.MILLISECONDS);
        }
        while (data != null) {
            System.out.println("callback: " + data);
            shadowOf(Looper.getMainLooper()).idle();
            data = callbacks.poll(300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The screen (intent action or activity class) started for a result, once the SDK has asked
     * for it; screens started earlier are passed over.
     */
    private static Intent startedForResult(Activity activity, String screen) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started == null) {
                Thread.sleep(20);
            } else if (screen.equals(started.intent.getAction()) || started.intent.getComponent() != null
                    && screen.equals(started.intent.getComponent().getClassName())) {
                System.out.println("started: " + started.intent + " " + started.intent.getExtras());
                return started.intent;
            }
        }
        throw new IllegalStateException(screen + " was not started");
    }

    /** Taps the login screen's row labelled channel. */
    private static void tap(PelriVexLoginActivity screen, String channel) {
        ViewGroup rows = screen.findViewById(R.id.rv_new_login);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.tv_channel);
            if (label != null && channel.contentEquals(label.getText())) {
                ((View) label.getParent()).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pays through the pay screen; the store's purchase screen answers as IapStoreStandIn says. */
    private void pay(Activity game, String productId) throws Exception {
        YWGameUnionSDK.pay(game, new JSONObject().put("type", 1).put("gameId", 10001).put("productId", productId)
                .put("itemType", "inapp").put("amount", "4.99").put("currency", "USD").put("country", "US")
                .put("productName", "Small gems").put("serverId", "s1").put("roleId", "r1").put("roleName", "Hero")
                .put("cpOrderId", "cp-" + System.nanoTime()));
        ActivityController<HuaWeiPayMainActivity> screen = Robolectric.buildActivity(HuaWeiPayMainActivity.class,
                startedForResult(game, HuaWeiPayMainActivity.class.getName())).setup();
        Intent store = startedForResult(screen.get(), IapStoreStandIn.ACTION_PURCHASE);
        shadowOf(screen.get()).receiveResult(store, Activity.RESULT_OK, IapStoreStandIn.answer(store));
        callback();
        screen.pause().stop().destroy();
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        System.out.println("stand-in server on " + server.getBaseUrl());
        GameActivity.printer = callbacks::add;
        ActivityController<HuaweiGameActivity> controller = Robolectric.buildActivity(HuaweiGameActivity.class).setup();
        Activity game = controller.get();
        System.out.println("SDK initialized: channel " + SDKBaseInit.g().getChannelName() + " ("
                + SDKBaseInit.g().getChannelId() + "), Huawei pay host " + ChannelConfig.g().getPayHost()
                + ", AGConnect lifecycle " + AGConnectApi.getInstance().activityLifecycle().events);
        callback();

        System.out.println("-- the login screen: its rows, the agreement, Huawei ID; the player signs in");
        IntegrateApi.getInstance().login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        ActivityController<PelriVexLoginActivity> screen = Robolectric.buildActivity(PelriVexLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        ViewGroup rows = screen.get().findViewById(R.id.rv_new_login);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("row: " + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_channel)).getText());
        }
        screen.get().findViewById(R.id.cb_agreement).performClick();
        tap(screen.get(), "Huawei");
        Intent signIn = startedForResult(screen.get(), AGConnectAuth.ACTION_SIGN_IN);
        shadowOf(screen.get()).receiveResult(signIn, Activity.RESULT_OK,
                AGConnectAuth.signInResult("hw-player-1", "Hana", "hana@example.com"));
        callback();
        screen.pause().stop().destroy();
        System.out.println("-- the login screen again: automatic login");
        IntegrateApi.getInstance().login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        screen = Robolectric.buildActivity(PelriVexLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        callback();
        screen.pause().stop().destroy();

        System.out.println("-- Huawei pay: init, product info, a purchase the run pays, one left unpaid");
        IapStoreStandIn.addProduct("gem_small", 0, "Small gems", 4990000, "USD");
        IResultCallback pay = new IResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callbacks.add(jsonObject.toString());
            }

            @Override
            public void onError(int errorCode, String error) {
                callbacks.add(errorCode + " " + error);
            }
        };
        YWGameUnionSDK.initHuaweiPay(game, new JSONObject().put("gameId", 10001), pay);
        YWGameUnionSDK.getHuaWeiInAppItemsInfo(game, Arrays.asList("gem_small", "gem_unknown"), pay);
        callback();
        IapStoreStandIn.payNextPurchase();
        pay(game, "gem_small");
        pay(game, "gem_small");

        controller.pause().stop().destroy();
        System.out.println("AGConnect lifecycle " + AGConnectApi.getInstance().activityLifecycle().events);
    }
}
