/*
 * Runs PelriVexSDK.initialize against StubServer on its default port and checks two things: that
 * the bundled config values reach the config holders, and that the game_init reply is applied to
 * SDKBaseInit. It then checks that a second initialize sends no new request, because changing the
 * server's reply beforehand has no effect. The second test passes raw reply strings straight to
 * the network classes' success handlers, to show that every kind of reply reaches the callback.
 */
package com.pelrivex.api.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pelrivex.TestHost.waitFor;

import android.app.Activity;

import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.net.BodyRawNetWork;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.stubserver.StubServer;
import com.pelrivex.tools.net.GetNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelriVexSDKInitTest {

    @Test
    public void initializeAppliesSettingsAndGameInitOnce() throws Exception {
        // The server is started and reset, and its game_init values are set, before initialize
        // runs, because the reply is awaited below rather than requested later.
        StubServer.start(StubServer.DEFAULT_PORT);
        StubServer.reset();
        // The test expects login_method 1 to leave isAutoLogin false, and adjust_or_af "adjust" to
        // make isAdjustNetWork true.
        StubServer.gameInit.put("login_method", 1);
        StubServer.gameInit.put("adjust_or_af", "adjust");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(PelriVexSDK.initialize(activity));

        // sdk_config.ini reaches the config holders through the native INI reader.
        assertEquals("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/", HttpConfig.getInstance().HTTP_SERVER);
        assertEquals("10001", PelriVexConfig.GAME_ID);
        assertEquals("X-Game-Auth", PelriVexConfig.AUTH_HEADER_KEY);
        assertTrue(PelriVexConfig.isDebug);
        assertEquals("google", SDKBaseInit.getInstance().getChannelName());
        assertEquals(1, PelriVexSDK.getChannelId());
        assertTrue(SDKBaseInit.getInstance().getPubPem().startsWith("MII"));

        // The game_init reply, sent RSA-encrypted and decrypted by the server, is applied.
        // adjust_or_af is the last value the reply sets.
        waitFor("game_init", () -> SDKBaseInit.getInstance().isAdjustNetWork());
        assertFalse(SDKBaseInit.getInstance().isAutoLogin());
        assertTrue(SDKBaseInit.getInstance().isShowGPCButton());
        assertTrue(SDKBaseInit.getInstance().isShowRewardedVideo());
        assertTrue(SDKBaseInit.getInstance().isAdjustNetWork());
        assertEquals("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/", SDKBaseInit.getInstance().getPayUrl());

        // A second call returns at once and asks the server nothing.
        StubServer.gameInit.put("login_method", 0);
        assertTrue(PelriVexSDK.initialize(activity));
        // The half-second pause gives any request from the second call time to come back and be
        // applied before the flag is read.
        Thread.sleep(500);
        assertFalse(SDKBaseInit.getInstance().isAutoLogin());
    }

    /** Replies without data, empty or not JSON still answer the caller of game_init's or a GET's request. */
    @Test
    public void everyReplyAnswersTheCaller() {
        // Outcomes are recorded in call order, so the final assertion checks both which callback
        // ran and in what order.
        List<String> heard = new ArrayList<>();
        NetResponeCallback callback = new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                heard.add("ok " + data);
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add("failed " + code);
            }
        };
        // Code 0 with an empty data string still reaches onSuccess, with "" as the data.
        new GetNetwork("", callback).success("{\"code\":0,\"data\":\"\"}");
        // A non-zero code reaches onFailed with that code (1 here); the message is not part of
        // what is recorded.
        new GetNetwork("", callback).success("{\"code\":1,\"message\":\"no\"}");
        // Both a reply that is not JSON and an empty reply end in onFailed with
        // HttpConstant.HTTP_ERROR.
        new BodyRawNetWork("", "", false, callback).success("<html>");
        new BodyRawNetWork("", "", false, callback).success("");
        assertEquals(Arrays.asList("ok ", "failed 1", "failed " + HttpConstant.HTTP_ERROR, "failed " + HttpConstant.HTTP_ERROR), heard);
    }
}
