package com.pelrivex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.activity.PelriVexLoginActivity;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server and the game's activity under Robolectric, the example's Android
 * host, and prints what the SDK did. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    private final BlockingQueue<String> callbacks = new LinkedBlockingQueue<>();

    /** Waits for the game's next callback, which comes on the main thread, and prints it. */
    private JSONObject callback() throws Exception {
        String data = null;
        for (int i = 0; i < 200 && data == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            data = callbacks.poll(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("callback: " + data);
        return new JSONObject(data == null ? "{}" : data);
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        System.out.println("stand-in server on " + server.getBaseUrl());

        // Game settings from the server: no automatic login, the guest button on the login screen.
        StubServer.gameInit.put("login_method", 1);
        StubServer.gameInit.put("gpc_button", 0);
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

        System.out.println("-- the login screen: open it, tick the agreement, press guest login");
        IntegrateApi.getInstance().login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        ActivityController<PelriVexLoginActivity> screen = Robolectric.buildActivity(
                PelriVexLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.cb_agreement).performClick();
        // The row whose second button is Guest (beside Mail).
        screen.get().findViewById(R.id.ll_channel_2).performClick();
        callback();
        System.out.println("login screen closed: " + screen.get().isFinishing());
        // As the system does after finish().
        screen.pause().stop().destroy();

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
    }
}
