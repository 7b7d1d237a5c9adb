package com.pelrivex.example;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pelrivex.api.analytics.PelriVexAnalytics;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.push.PelriVexPush;
import com.pelrivex.api.report.PelriVexReport;
import com.pelrivex.api.video.PelriVexRewardedVideo;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.stubserver.ChannelEndpoints;
import com.pelrivex.stubserver.StubServer;
import com.pelrivex.twitter.TwitterLoginActivity;
import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.games.PlayGames;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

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

    /**
     * The sign-in the channel opened is answered as its user would, signing in as id: Google,
     * Facebook and LINE hand their result to the game's activity; on the Twitter screen the user
     * allows the app on the authorize page. Play Games needs its player before the login call.
     */
    private static void signIn(Activity game, String channel, String id) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(game);
        if (channel.equals("Twitter")) {
            Activity twitter = Robolectric.buildActivity(TwitterLoginActivity.class, shadow.getNextStartedActivity()).setup().get();
            WebView web = (WebView) ((FrameLayout) twitter.findViewById(com.pelrivex.twitter.R.id.fl_container)).getChildAt(0);
            for (int i = 0; i < 100 && Shadows.shadowOf(web).getLastLoadedUrl() == null; i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            String token = Uri.parse(Shadows.shadowOf(web).getLastLoadedUrl()).getQueryParameter("oauth_token");
            Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    ChannelEndpoints.authorizeTwitter(token, id, "player_" + id));
        } else if (!channel.equals("PlayGames")) {
            Intent result = new Intent().putExtra(channel.equals("Google") ? "id_token" : "access_token", id);
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        }
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        System.out.println("stand-in server on " + server.getBaseUrl());
        // twitter4j's OAuth host: the stand-in server.
        System.setProperty("twitter4j.oauth.requestTokenURL", server.getBaseUrl() + "oauth/request_token");
        System.setProperty("twitter4j.oauth.accessTokenURL", server.getBaseUrl() + "oauth/access_token");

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

        System.out.println("-- sign-in channels: a login with each, then the mail account binds each");
        String[] channels = {"Google", "Facebook", "Line", "PlayGames", "Twitter"};
        for (String channel : channels) {
            PlayGames.setTestPlayer(channel.equals("PlayGames") ? "7001" : null, "Player 7001", "auth-code-7001");
            PelriVexLogin.login(channel, "", "");
            signIn(game, channel, "7001");
            callback();
        }
        PelriVexLogin.login("new@example.com", "secret1", "");
        callback();
        for (String channel : channels) {
            if (!channel.equals("PlayGames")) { // Play Games has no bind
                PelriVexLogin.bind(channel, "", "");
                signIn(game, channel, "7002");
                callback();
                PelriVexLogin.confirmBind();
                callback();
            }
        }

        System.out.println("-- push: token, a tag, a topic and the topic list, then a message arrives");
        PelriVexPush.registerPushToken();
        callback();
        PelriVexPush.setPushTag("news");
        callback();
        PelriVexPush.addPushTopic("guild-7");
        callback();
        PelriVexPush.getUserTopics();
        callback();
        PelriVexPush.deletePushTopic("guild-7");
        callback();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(game.getPackageName())
                .putExtra("gcm.notification.title", "Event").putExtra("gcm.notification.body", "Double drops tonight");
        String service = game.getPackageManager().resolveService(message, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), message).create().startCommand(0, 1);
        callback();

        System.out.println("-- analytics: an event and a purchase for each library (no callbacks)");
        for (String target : new String[] {"AppsFlyer", "firebase", "Adjust"}) {
            PelriVexAnalytics.reportEvent("level_up", "{\"level\":5}", target);
            PelriVexAnalytics.reportRevenue("purchase", "USD", "4.99", "{\"item\":\"gems\"}", target);
        }
        System.out.println("AppsFlyer logged " + AppsFlyerLib.events.size() + " events, Firebase "
                + FirebaseAnalytics.events.size() + ", Adjust " + Adjust.events.size()
                + "; AppsFlyer network " + PelriVexAnalytics.getAppsFlyerNetwork());

        System.out.println("-- rewarded video: init, a video loads, play it");
        PelriVexRewardedVideo.init("{\"server_id\":\"s1\"}");
        callback();
        IronSource.setTestVideoAvailable(true);
        callback();
        PelriVexRewardedVideo.play("{\"placement\":\"DailyReward\",\"server_id\":\"s1\"}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        callback();
        callback();
        callback();

        System.out.println("-- custom event");
        PelriVexReport.reportEvent("open_shop", "shop", "{\"tab\":\"gems\"}");
        for (int i = 0; i < 100 && StubServer.reports().stream().noneMatch(r -> "open_shop".equals(r.event)); i++) {
            Thread.sleep(50);
        }
        StubServer.reports().stream().filter(r -> "open_shop".equals(r.event))
                .forEach(r -> System.out.println("server got: " + r));
    }
}
