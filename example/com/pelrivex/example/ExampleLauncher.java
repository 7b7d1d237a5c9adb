package com.pelrivex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.PlayStoreStandIn;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.games.PlayGames;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ixlefen.overseaspay.business.network.HostUrls;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.permission.PelriVexPermission;
import com.pelrivex.api.push.PelriVexPush;
import com.pelrivex.api.sdkutils.PelriVexSDKUtils;
import com.pelrivex.api.user.PelriVexUser;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.activity.PelriVexLoginActivity;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.permission.PelriVexDynamicPermissionActivity;
import com.pelrivex.stubserver.ChannelEndpoints;
import com.pelrivex.stubserver.PayEndpoints;
import com.pelrivex.stubserver.SdkEndpoints;
import com.pelrivex.stubserver.StubServer;
import com.pelrivex.stubserver.UserEndpoints;
import com.pelrivex.tools.report.ReportUtils;
import com.pelrivex.twitter.TwitterLoginActivity;
import com.pelrivex.webview.PelriVexWebviewActivity;
import com.pelrivex.webview.PelriVexWebviewMethod;
import com.seldenix.XSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server and the game's activity under Robolectric, the example's Android
 * host, runs the game's calls through XSdk (and, where XSdk has no call, the SDK's own), and
 * prints what the game's listeners hear. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    private static final XSdk SDK = XSdk.getInstance();
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    /** The SDK's results the game takes on its own callbacks, printed. */
    private final BlockingQueue<String> direct = new LinkedBlockingQueue<>();

    /**
     * Waits, running the main looper, until the game hears this listener call (e.g.
     * "login.onSuccess"); what it hears is printed as it comes.
     */
    private void until(String call) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String line = heard.poll(20, TimeUnit.MILLISECONDS);
            if (line != null && line.startsWith(call + " ")) {
                return;
            }
        }
        System.out.println("(the game heard no " + call + ")");
    }

    private static void call(String job, JSONObject parm) {
        System.out.println("XSdk " + job + " " + parm);
        SDK.call(job, parm);
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next activity the SDK started from the game's activity, printed. */
    private static Intent started() throws InterruptedException {
        Intent[] intent = new Intent[1];
        idleUntil(() -> (intent[0] = shadowOf(PelriVexSDK.getSDKActivity()).getNextStartedActivity()) != null);
        System.out.println("started: " + intent[0]);
        return intent[0];
    }

    /** Starts the activity the SDK asked the game's activity to start, as Android would. */
    private static <T extends Activity> ActivityController<T> launch(Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, started()).setup();
    }

    private static WebView web(Activity page) {
        return (WebView) ((FrameLayout) page.findViewById(R.id.fl_container)).getChildAt(0);
    }

    /**
     * The sign-in the channel opened is answered as its user would, signing in as id: Google,
     * Facebook and LINE hand their result to the activity that asked; on the Twitter screen the
     * user allows the app on the authorize page. Play Games needs its player before the login call.
     */
    private static void signIn(Activity asker, String channel, String id) throws Exception {
        ShadowActivity shadow = shadowOf(asker);
        if (channel.equals("Twitter")) {
            Activity twitter = Robolectric.buildActivity(TwitterLoginActivity.class, shadow.getNextStartedActivity()).setup().get();
            WebView web = (WebView) ((FrameLayout) twitter.findViewById(com.pelrivex.twitter.R.id.fl_container)).getChildAt(0);
            for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String token = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("oauth_token");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    ChannelEndpoints.authorizeTwitter(token, id, "player_" + id));
        } else if (!channel.equals("PlayGames")) {
            Intent result = new Intent().putExtra(channel.equals("Google") ? "id_token" : "access_token", id);
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        }
    }

    /** Taps the login screen's row of the channel, ticking the agreement first, as the player would. */
    private static void tapChannel(Activity screen, String channel) {
        CheckBox agreement = screen.findViewById(R.id.cb_agreement);
        if (agreement != null && !agreement.isChecked()) {
            agreement.performClick();
        }
        ArrayList<View> labels = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(labels, channel, View.FIND_VIEWS_WITH_TEXT);
        for (View label : labels) {
            if (label.getId() == R.id.tv_channel && ((TextView) label).getText().toString().equals(channel)) {
                View row = label;
                while (row.getId() != R.id.cl_channel) {
                    row = (View) row.getParent();
                }
                row.performClick();
                return;
            }
        }
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        System.out.println("stand-in server on " + server.getBaseUrl());
        // The backend places logins from this machine in Japan.
        SdkEndpoints.setRegion("127.0.0.1", "JP", "392");
        // twitter4j's OAuth host: the stand-in server.
        System.setProperty("twitter4j.oauth.requestTokenURL", server.getBaseUrl() + "oauth/request_token");
        System.setProperty("twitter4j.oauth.accessTokenURL", server.getBaseUrl() + "oauth/access_token");

        // Game settings from the server: no automatic login, the guest button on the login screen.
        StubServer.gameInit.put("login_method", 1);
        StubServer.gameInit.put("gpc_button", 0);
        GameActivity.printer = line -> {
            System.out.println("game heard: " + line);
            heard.add(line);
        };
        System.out.println("-- the game starts: its activity hands XSdk the activity and its listeners, XSdk.initSdk");
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        until("init.onSuccess");
        idleUntil(() -> SDKBaseInit.g().getPayUrl() != null);
        System.out.println("SDK initialized: host " + HttpConfig.getInstance().HTTP_SERVER
                + ", game " + PelriVexConfig.GAME_ID + ", SDK " + SDK.getSdkVersion()
                + ", channel " + SDKBaseInit.g().getChannelName() + " (" + SDKBaseInit.g().getChannelId() + ")");
        System.out.println("game_init applied: autoLogin " + SDKBaseInit.g().isAutoLogin()
                + ", GPC button " + SDKBaseInit.g().isShowGPCButton()
                + ", rewarded video " + SDKBaseInit.g().isShowRewardedVideo()
                + ", pay url " + SDKBaseInit.g().getPayUrl());

        System.out.println("-- XSdk login: the login screen opens; tick the agreement, press guest login");
        call("login", new JSONObject());
        ActivityController<PelriVexLoginActivity> screen = launch(PelriVexLoginActivity.class);
        screen.get().findViewById(R.id.cb_agreement).performClick();
        // The row whose second button is Guest (beside Mail).
        screen.get().findViewById(R.id.ll_channel_2).performClick();
        until("login.onSuccess");
        until("antiAddiction.onSuccess");
        System.out.println("login screen closed: " + screen.get().isFinishing() + "; XSdk channel id " + SDK.getChannelId());
        // As the system does after finish().
        screen.pause().stop().destroy();

        System.out.println("-- XSdk bindAccount and openUserCenter open the screen's bind and user pages");
        call("bindAccount", new JSONObject());
        started();
        call("openUserCenter", new JSONObject());
        started();
        System.out.println("-- the bind page binds an e-mail address to the guest (XSdk passes the code's"
                + " result, which it does not know, on as a failed login)");
        PelriVexLogin.sendCode("email", "player@example.com", "", "bind", "");
        until("login.onFailed");
        JSONObject mail = new JSONObject().put("email", "player@example.com")
                .put("captcha", StubServer.lastCode("player@example.com"));
        PelriVexLogin.bind("Customer", "", mail.toString());
        until("bindAccount.onSuccess");
        System.out.println("-- XSdk logout");
        SDK.logout();
        until("logout.onSuccess");
        System.out.println("-- the login screen's register by e-mail, wrong password, password login, auto login");
        PelriVexLogin.sendCode("email", "new@example.com", "", "register", "");
        until("login.onFailed");
        PelriVexLogin.register("new@example.com", "secret1", "New", "", StubServer.lastCode("new@example.com"), "", "", "");
        until("login.onFailed");
        PelriVexLogin.login("new@example.com", "wrong-pass", "");
        until("login.onFailed");
        PelriVexLogin.login("new@example.com", "secret1", "");
        until("login.onSuccess");
        PelriVexLogin.autoLogin();
        until("login.onSuccess");

        System.out.println("-- sign-in channels: a login with each; then XSdk login's screen logs in with its"
                + " Google, Facebook and Line rows, and XSdk bindAccount's page binds each to the e-mail account");
        for (String channel : new String[] {"Google", "Facebook", "Line", "PlayGames", "Twitter"}) {
            PlayGames.setTestPlayer(channel.equals("PlayGames") ? "7001" : null, "Player 7001", "auth-code-7001");
            PelriVexLogin.login(channel, "", "");
            signIn(game, channel, "7001");
            until("login.onSuccess");
        }
        for (String channel : new String[] {"Google", "Facebook", "Line"}) {
            call("login", new JSONObject());
            ActivityController<PelriVexLoginActivity> page = launch(PelriVexLoginActivity.class);
            tapChannel(page.get(), channel);
            signIn(page.get(), channel, "8001");
            until("login.onSuccess");
            page.pause().stop().destroy();
        }
        PelriVexLogin.login("new@example.com", "secret1", "");
        until("login.onSuccess");
        for (String channel : new String[] {"Google", "Facebook", "Line"}) {
            call("bindAccount", new JSONObject());
            ActivityController<PelriVexLoginActivity> page = launch(PelriVexLoginActivity.class);
            tapChannel(page.get(), channel);
            signIn(page.get(), channel, "8002");
            // The page confirms the bind.
            until("bindAccount.onSuccess");
            until("bindAccount.onSuccess");
            page.pause().stop().destroy();
        }

        System.out.println("-- push: the token (sent at login), a tag, a topic and the topic list, then a message arrives");
        PelriVexPush.setPushTag("news");
        until("custom.onResult");
        call("addPushTopic", new JSONObject().put("topic", "guild-7"));
        until("custom.onResult");
        call("getUserPushTopics", new JSONObject());
        until("push.onSuccess");
        call("deletePushTopic", new JSONObject().put("topic", "guild-7"));
        until("custom.onResult");
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(game.getPackageName())
                .putExtra("gcm.notification.title", "Event").putExtra("gcm.notification.body", "Double drops tonight");
        String service = game.getPackageManager().resolveService(message, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), message).create().startCommand(0, 1);
        until("custom.onResult");

        System.out.println("-- XSdk eventReport: a custom event, an event and a purchase for the analytics libraries");
        call("eventReport", new JSONObject().put("eventType", "shop").put("event", "open_shop")
                .put("data", new JSONObject().put("tab", "gems"))
                .put("appsFlyer", new JSONObject().put("token", "level_up").put("data", new JSONObject().put("level", 5)))
                .put("firebaseData", new JSONObject().put("token", "level_up").put("data", new JSONObject().put("level", 5)))
                .put("adjustData", new JSONObject().put("type", "reportRevenue").put("token", "rv3xq1")
                        .put("currency", "USD").put("price", "4.99")));
        System.out.println("AppsFlyer logged " + AppsFlyerLib.events.size() + " events, Firebase "
                + FirebaseAnalytics.events.size() + ", Adjust " + Adjust.events.size());
        for (int i = 0; i < 100 && StubServer.reports().stream().noneMatch(r -> "open_shop".equals(r.event)); i++) {
            Thread.sleep(50);
        }
        StubServer.reports().stream().filter(r -> "open_shop".equals(r.event))
                .forEach(r -> System.out.println("server got: " + r));

        System.out.println("-- rewarded video: init, a video loads, play it");
        call("initRewardedVideo", new JSONObject().put("server_id", "s1"));
        until("rewardedVideo.onResult");
        IronSource.setTestVideoAvailable(true);
        until("rewardedVideo.onResult");
        call("playRewardedVideo", new JSONObject().put("placement", "DailyReward").put("server_id", "s1"));
        until("rewardedVideo.onResult");
        until("rewardedVideo.onResult");
        until("rewardedVideo.onResult");

        System.out.println("-- the network comes up, then the region of the login's address; language and review");
        PelriVexSDK.getSDKActivity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && ReportUtils.getInstance().getIp().isEmpty(); i++) {
            Thread.sleep(50);
        }
        PelriVexSDKUtils.getIpRegionId();
        idleUntil(() -> SDK.getChannelId().contains("_JP_"));
        System.out.println("XSdk channel id " + SDK.getChannelId());
        call("setLanguage", new JSONObject().put("language", "en"));
        call("launchReviewFlow", new JSONObject());
        System.out.println("review flows launched: " + ReviewManager.launchedOn.size());

        System.out.println("-- notices of server s1 (and of s2, which has none), questionnaires");
        SdkEndpoints.addNotice("s1", "en", "Maintenance", "Servers restart at 10:00.");
        SdkEndpoints.setSurveys("s1", 2);
        call("queryNotices", new JSONObject().put("serverId", "s1").put("language", "en"));
        until("queryNotices.onSuccess");
        call("queryNotices", new JSONObject().put("serverId", "s2").put("language", "en"));
        until("queryNotices.onFailed");
        call("queryQuestionnaire", new JSONObject().put("serverId", "s1").put("roleId", "role-1").put("language", "en"));
        until("queryQuestionnaire.onSuccess");
        call("openQuestionnaire", new JSONObject().put("serverId", "s1").put("roleId", "role-1"));
        System.out.println("page loads " + shadowOf(web(launch(PelriVexWebviewActivity.class).get())).getLastLoadedUrl());

        System.out.println("-- XSdk requestPermission: phone state is denied, XSdk asks the player, who allows it");
        call("requestPermission", new JSONObject().put("permission", "READ_PHONE_STATE"));
        launch(PelriVexDynamicPermissionActivity.class);
        PelriVexDynamicPermissionActivity asking = launch(PelriVexDynamicPermissionActivity.class).get();
        shadowOf(asking.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> StubServer.reports().stream().filter(r -> "auth".equals(r.event)).count() == 2);
        StubServer.reports().stream().filter(r -> "auth".equals(r.event))
                .forEach(r -> System.out.println("server got: " + r));

        System.out.println("-- web pages: a game page, the system browser, customer service, account deletion");
        call("openWebview", new JSONObject().put("url", server.getBaseUrl() + "web/event").put("data", new JSONObject().put("tab", "1")));
        System.out.println("page loads " + shadowOf(web(launch(PelriVexWebviewActivity.class).get())).getLastLoadedUrl());
        call("openWebview", new JSONObject().put("url", server.getBaseUrl() + "web/event").put("use_default_browser", true));
        started();
        call("openGameCenter", new JSONObject().put("tag", "vip"));
        System.out.println("page loads " + shadowOf(web(launch(PelriVexWebviewActivity.class).get())).getLastLoadedUrl());
        call("deleteAccount", new JSONObject());
        WebView deletion = web(launch(PelriVexWebviewActivity.class).get());
        System.out.println("page loads " + shadowOf(deletion).getLastLoadedUrl());
        PelriVexWebviewMethod bridge = (PelriVexWebviewMethod) shadowOf(deletion).getJavascriptInterface("AndroidMethod");
        bridge.deleteAccount();
        bridge.closeView();
        until("deleteAccount.onSuccess");

        System.out.println("-- XSdk share: a screenshot from the game's files, through the system's share sheet");
        File shot = new File(game.getExternalFilesDir(null), "shot.png");
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        call("share", new JSONObject().put("channel", "System").put("data", new JSONObject()
                .put("imagePath", shot.getPath()).put("content", "I won!")));
        until("share.onSuccess");
        Intent chooser = started();
        System.out.println("sharing " + ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        System.out.println("-- pay (the e-mail account's, set up at its login): store prices, a purchase the run"
                + " pays, one left unpaid, and one whose delivery the server refuses until XSdk refreshOrder sends it again");
        // The built-in game pay and pay log hosts, pointed at the stand-in server like game_init's pay URL.
        HostUrls.GAME_DEV_URL = HostUrls.WEBNOVEL_LOG_OA_URL = server.getBaseUrl();
        // The screens started so far were shown above; the pay screens come next.
        shadowOf(game).clearNextStartedActivities();
        PlayStoreStandIn.addProduct("gem_small", "inapp", "Small gems", 4990000, "USD");
        idleUntil(() -> PlayStoreStandIn.connections() > 0);
        call("queryProducts", new JSONObject().put("productids", new JSONArray().put("gem_small")));
        until("queryProducts.onSuccess");
        JSONObject order = new JSONObject().put("sdkProductId", "gem_small").put("channel", "google")
                .put("price", 4.99).put("orderId", "cp-1").put("productName", "Small gems").put("serverId", "s1")
                .put("country", "US").put("vip", 2).put("profession", "mage").put("roleName", "Hero")
                .put("roleId", "r1").put("roleLevel", 30).put("serverName", "Server 1").put("roleCTime", 1700000000L)
                .put("power", 900).put("itemType", "inapp").put("currency", "USD").put("subChannel", "google")
                .put("channelName", "google").put("roleSubLevel1", 0).put("roleSubLevel2", 0)
                .put("gameLanguage", "en").put("ver", "1.0").put("resVer", "1");
        PlayStoreStandIn.payNextPurchase();
        pay(order, "pay.onSuccess");
        pay(order, "pay.onFailed");
        PayEndpoints.refuseNextDeliveries(1);
        PlayStoreStandIn.payNextPurchase();
        pay(order, "pay.onFailed");
        PayEndpoints.Order refused = PayEndpoints.lastOrder();
        call("refreshOrder", new JSONObject());
        idleUntil(() -> refused.state.equals("delivered"));
        System.out.println("refreshOrder: order " + refused.orderId + " " + refused.state);

        System.out.println("-- SDK jobs XSdk has no call for; the game hears them on its own callbacks");
        IntegrateApi.getInstance().setNoticeCallback(direct::add);
        IntegrateApi.getInstance().setPermissionCallback(direct::add);
        IntegrateApi.getInstance().setUserCallback(direct::add);
        System.out.println("-- device id, privacy policy, user agreement");
        SdkEndpoints.putDocument("privacy", "en", "Privacy Policy", "We keep your account data.");
        SdkEndpoints.putDocument("agreement", "en", "User Agreement", "Play fair.");
        PelriVexSDKUtils.getDeviceId();
        PelriVexSDKUtils.requestPrivacyData("JP", "en");
        PelriVexSDKUtils.requestAgreementData("JP", "en");
        callbacks(3);
        System.out.println("-- check notifications and camera (not in the manifest); app settings for notifications");
        PelriVexPermission.checkPermission("126,101");
        launch(PelriVexDynamicPermissionActivity.class);
        callbacks(1);
        PelriVexPermission.gotoSetting("126");
        ActivityController<PelriVexDynamicPermissionActivity> settings = launch(PelriVexDynamicPermissionActivity.class);
        System.out.println("started: " + shadowOf(settings.get()).getNextStartedActivity());
        settings.pause().resume();
        callbacks(1);
        System.out.println("-- friends of the e-mail account, a message by SMS or e-mail");
        UserEndpoints.addFriends("new@example.com", "player@example.com");
        PelriVexUser.getFriendsList();
        PelriVexUser.sendMessage("{\"title\":\"Join me\",\"content\":\"Guild 7 needs you\"}", "[\"SMS\",\"EMAIL\"]");
        callbacks(2);
        started();
    }

    /** Prints the next n results the game takes on its own callbacks, waiting for them. */
    private void callbacks(int n) throws Exception {
        for (int i = 0; i < 500 && n > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String data = direct.poll(20, TimeUnit.MILLISECONDS);
            if (data != null) {
                System.out.println("callback: " + data);
                n--;
            }
        }
    }

    /** XSdk pay, the pay screen the SDK starts, and the listener call it ends with. */
    private void pay(JSONObject order, String expected) throws Exception {
        System.out.println("XSdk pay " + order.getString("sdkProductId"));
        SDK.pay(order);
        Intent intent = started();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        until(expected);
        screen.pause().stop().destroy();
    }
}
