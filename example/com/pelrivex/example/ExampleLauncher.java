package com.pelrivex.example;

import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    /** Waits for the game's next callback and prints it. */
    private JSONObject callback() throws Exception {
        String data = callbacks.poll(10, TimeUnit.SECONDS);
        System.out.println("callback: " + data);
        return new JSONObject(data == null ? "{}" : data);
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        System.out.println("stand-in server on " + server.getBaseUrl());

        GameActivity.printer = callbacks::add;
        Robolectric.buildActivity(GameActivity.class).setup();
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
    }
}
