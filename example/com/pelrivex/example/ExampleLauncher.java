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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ixlefen.overseaspay.api.YWSeasPay;
import com.ixlefen.overseaspay.biling.SkuDetails;
import com.ixlefen.overseaspay.business.network.HostUrls;
import com.ixlefen.overseaspay.callback.GetGooglePriceCallBack;
import com.pelrivex.api.analytics.PelriVexAnalytics;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.pay.PelriVexPayNative;
import com.pelrivex.api.permission.PelriVexPermission;
import com.pelrivex.api.push.PelriVexPush;
import com.pelrivex.api.report.PelriVexReport;
import com.pelrivex.api.sdkutils.PelriVexSDKUtils;
import com.pelrivex.api.video.PelriVexRewardedVideo;
import com.pelrivex.api.webview.PelriVexWebview;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.sdkutils.LanguageUtils;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.activity.PelriVexLoginActivity;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.permission.PelriVexDynamicPermissionActivity;
import com.pelrivex.stubserver.ChannelEndpoints;
import com.pelrivex.stubserver.PayEndpoints;
import com.pelrivex.stubserver.SdkEndpoints;
import com.pelrivex.stubserver.StubServer;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.report.ReportUtils;
import com.pelrivex.twitter.TwitterLoginActivity;
import com.pelrivex.webview.PelriVexWebviewActivity;
import com.pelrivex.webview.PelriVexWebviewMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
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

    /** Starts the activity the SDK asked its activity to start, as Android would. */
    private static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        Intent intent = shadowOf(PelriVexSDK.getSDKActivity()).getNextStartedActivity();
        System.out.println("started: " + intent);
        return Robolectric.buildActivity(type, intent).setup();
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

        System.out.println("-- the login screen's rows: Google, Facebook and Line login there; its bind page binds each");
        for (int bind = 0; bind < 2; bind++) {
            for (String channel : new String[] {"Google", "Facebook", "Line"}) {
                if (bind == 0) {
                    IntegrateApi.getInstance().login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    IntegrateApi.getInstance().bind(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                ActivityController<PelriVexLoginActivity> page = Robolectric.buildActivity(
                        PelriVexLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
                tapChannel(page.get(), channel);
                signIn(page.get(), channel, "800" + bind);
                callback();
                if (bind == 1) { // the page confirms the bind
                    callback();
                }
                page.pause().stop().destroy();
            }
            PelriVexLogin.login("new@example.com", "secret1", "");
            callback();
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

        System.out.println("-- device id; the network comes up, then the address and region of the login");
        PelriVexSDKUtils.getDeviceId();
        callback();
        PelriVexSDK.getSDKActivity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && ReportUtils.getInstance().getIp().isEmpty(); i++) {
            Thread.sleep(50);
        }
        PelriVexSDKUtils.getIpRegionId();
        callback();
        System.out.println("-- notices of server s1 (and of s2, which has none), privacy policy, user agreement, questionnaires");
        SdkEndpoints.addNotice("s1", "en", "Maintenance", "Servers restart at 10:00.");
        SdkEndpoints.putDocument("privacy", "en", "Privacy Policy", "We keep your account data.");
        SdkEndpoints.putDocument("agreement", "en", "User Agreement", "Play fair.");
        SdkEndpoints.setSurveys("s1", 2);
        PelriVexSDKUtils.requestNoticeData("s1", "en");
        callback();
        PelriVexSDKUtils.requestNoticeData("s2", "en");
        callback();
        PelriVexSDKUtils.requestPrivacyData("JP", "en");
        callback();
        PelriVexSDKUtils.requestAgreementData("JP", "en");
        callback();
        PelriVexSDKUtils.getQuestionnaireNum("s1", "V1.0", "en", "role-1");
        callback();

        System.out.println("-- permissions: check phone state, notifications and camera (not in the manifest)");
        PelriVexPermission.checkPermission("102,126,101");
        launch(PelriVexDynamicPermissionActivity.class);
        callback();
        System.out.println("-- request phone state; the player allows it");
        PelriVexPermission.requestPermission("102");
        PelriVexDynamicPermissionActivity asking = launch(PelriVexDynamicPermissionActivity.class).get();
        shadowOf(asking.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        callback();
        System.out.println("-- app settings for notifications; the player comes back");
        PelriVexPermission.gotoSetting("126");
        ActivityController<PelriVexDynamicPermissionActivity> settings = launch(PelriVexDynamicPermissionActivity.class);
        System.out.println("started: " + shadowOf(settings.get()).getNextStartedActivity());
        settings.pause().resume();
        callback();

        System.out.println("-- the account deletion page with the user's data; the page deletes and closes");
        PelriVexWebview.openUrl(NotifyCallback.getConfigValue("BaseSetting", "WEB_DELETE_ACCOUNT"),
                "{\"language\":\"en\"}", false, 1, true, true);
        PelriVexWebviewActivity page = launch(PelriVexWebviewActivity.class).get();
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.fl_container)).getChildAt(0);
        System.out.println("page loads " + shadowOf(web).getLastLoadedUrl());
        PelriVexWebviewMethod bridge = (PelriVexWebviewMethod) shadowOf(web).getJavascriptInterface("AndroidMethod");
        bridge.deleteAccount();
        bridge.closeView();
        callback();
        System.out.println("-- the user agreement in the system browser");
        PelriVexWebview.openUrl(LanguageUtils.getLanguageUrl(NotifyCallback.getConfigValue("BaseSetting", "WEB_AGREEMENT")),
                "", true, 1, true, false);
        Intent browser = shadowOf(PelriVexSDK.getSDKActivity()).getNextStartedActivity();
        System.out.println("started: " + browser.getAction() + " " + browser.getDataString());

        System.out.println("-- pay: init, store prices, a purchase the run pays, one left unpaid, and one whose"
                + " delivery the server refuses until notifyGoogleOrder sends it again");
        // The built-in game pay and pay log hosts, pointed at the stand-in server like game_init's pay URL.
        HostUrls.GAME_DEV_URL = HostUrls.WEBNOVEL_LOG_OA_URL = server.getBaseUrl();
        // The screens started so far were shown above; the pay screens come next.
        shadowOf(game).clearNextStartedActivities();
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
