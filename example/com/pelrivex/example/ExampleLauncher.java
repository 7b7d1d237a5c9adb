package com.pelrivex.example;

import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in server and the game's activity under Robolectric, the example's Android
 * host, and prints what the SDK did. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        System.out.println("stand-in server on " + server.getBaseUrl());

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
    }
}
