/*
 * Runs XSdk under HuaweiChannelRunner. Building the example GameActivity must set channel id 4 and
 * point the channel's pay host at the local StubServer. A Huawei login through YWGameUnionSDK must
 * start the AGConnect sign-in activity for a result. The test then hands a sign-in result to
 * XSdk.onActivityResult and waits for the game's printed login.onSuccess line. Afterwards the
 * channel id XSdk reports must start with Huawei_.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.ixlefen.channel.huawei.ChannelConfig;
import com.ixlefen.game.union.YWGameUnionSDK;
import com.pelrivex.HuaweiChannelRunner;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.example.GameActivity;
import com.pelrivex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * XSdk in the game's Huawei channel build: initSdk starts the channel, and a Huawei sign-in, whose
 * result the game hands XSdk, reaches the game's login listener.
 */
@RunWith(HuaweiChannelRunner.class)
public class XSdkHuaweiTest {

    @Test
    public void initSdkStartsTheChannelAndAHuaweiSignInReachesTheGame() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        StubServer.reset();
        // Every line the game activity prints lands here. A CopyOnWriteArrayList lets the waiting
        // loop read the list while lines are added.
        List<String> heard = new CopyOnWriteArrayList<>();
        GameActivity.printer = heard::add;
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(4, SDKBaseInit.getInstance().getChannelId());
        assertEquals("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/", ChannelConfig.getInstance().getPayHost());

        YWGameUnionSDK.login(game, new JSONObject().put("channel", "Huawei"));
        // The sign-in activity is started asynchronously, so this idles and sleeps up to 200 times
        // at 20 ms, about four seconds. peek leaves the recorded start for getNext below.
        for (int i = 0; i < 200 && shadowOf(game).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(AGConnectAuth.ACTION_SIGN_IN, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        // Delivers the sign-in result with the sign-in request code and RESULT_OK.
        XSdk.getInstance().onActivityResult(AGConnectAuth.SIGN_IN_REQUEST, Activity.RESULT_OK,
                AGConnectAuth.signInResult("hw-2001", "Hana", "hana@example.com"));
        // Waits up to 250 rounds of 20 ms, about five seconds, for a login.onSuccess line.
        for (int i = 0; i < 250 && heard.stream().noneMatch(line -> line.startsWith("login.onSuccess")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // All printed lines are the assertion message, so a timeout shows what the game did hear.
        assertTrue(heard.toString(), heard.stream().anyMatch(line -> line.startsWith("login.onSuccess")));
        assertTrue(XSdk.getInstance().getChannelId(), XSdk.getInstance().getChannelId().startsWith("Huawei_"));
    }
}
