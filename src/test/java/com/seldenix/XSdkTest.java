/*
 * Tests XSdk as a game uses it. setUp starts and resets StubServer, sends every line GameActivity
 * prints into heard, builds the activity, and waits for initialization to fill the pay URL. The
 * helpers all run the main looper. idleUntil waits for a condition, heard takes and removes the
 * first matching listener line, started returns the next intent the SDK launched, and reported
 * reads an event the server received. Each test calls XSdk or PelriVexLogin and checks the
 * listener lines, the server's records and the records kept by the analytics, billing and video
 * libraries.
 */
package com.seldenix;

import static com.pelrivex.TestHost.startNext;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.PlayStoreStandIn;
import com.appsflyer.AppsFlyerLib;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ixlefen.overseaspay.business.network.HostUrls;
import com.pelrivex.TestHost;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.example.GameActivity;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.activity.PelriVexLoginActivity;
import com.pelrivex.permission.PelriVexDynamicPermissionActivity;
import com.pelrivex.stubserver.PayEndpoints;
import com.pelrivex.stubserver.SdkEndpoints;
import com.pelrivex.stubserver.StubServer;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.webview.PelriVexWebviewActivity;
import com.pelrivex.webview.PelriVexWebviewMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The game's calls through com.seldenix.XSdk, from the example's game activity (which hands XSdk
 * its activity and listeners and calls initSdk) through the SDK and the stand-in server, back to
 * the game's listeners, whose calls the activity writes as lines.
 */
@RunWith(RobolectricTestRunner.class)
public class XSdkTest {
    private static final XSdk SDK = XSdk.getInstance();
    /**
     * The game's listener lines go here. heard removes each line it matches, so a line is consumed
     * once, and two equal results must be expected twice.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // Clears what the server recorded in earlier tests, so codes, reports and orders come from
        // this test only.
        StubServer.reset();
        GameActivity.printer = heard::add;
        Robolectric.buildActivity(GameActivity.class).setup();
        TestHost.waitFor("game_init", () -> SDKBaseInit.getInstance().getPayUrl() != null);
    }

    private static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks once before idling, so a condition that is already met returns at once. Otherwise
        // it runs up to 400 rounds of 25 ms, ten seconds, then fails naming what it was waiting
        // for.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 400 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out waiting for " + what, met);
    }

    /** Takes the game's first line of this listener call, e.g. "login.onSuccess", waiting for it. */
    private String heard(String call) throws InterruptedException {
        // The one-element array lets the lambda hand out the line it matched.
        String[] line = new String[1];
        idleUntil(call + " in " + heard, () -> {
            for (String l : heard) {
                // The trailing space keeps one call name from matching another that only starts
                // with it. heard.remove is allowed inside the loop because the list's iterator
                // works on a snapshot.
                if (l.startsWith(call + " ")) {
                    heard.remove(l);
                    line[0] = l;
                    return true;
                }
            }
            return false;
        });
        return line[0];
    }

    /** As heard, and the line's arguments start with start. */
    private String heard(String call, String start) throws InterruptedException {
        String line = heard(call);
        // Arguments are printed in square brackets. So heard("antiAddiction.onSuccess", "5, 18, ")
        // needs a line that begins with antiAddiction.onSuccess, a space, an opening bracket and
        // then "5, 18, ".
        assertTrue(line, line.startsWith(call + " [" + start));
        return line;
    }

    /** As heard, and the line holds part. */
    private String heardWith(String call, String part) throws InterruptedException {
        String line = heard(call);
        assertTrue(line, line.contains(part));
        return line;
    }

    private static void call(String job, JSONObject parm) {
        SDK.call(job, parm);
        // Idles once after the call so work the SDK posted to the main thread has run. Results
        // produced later still need heard or idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the SDK started, once one is. */
    private static Intent started() throws InterruptedException {
        Intent[] intent = new Intent[1];
        // Polls TestHost.nextStarted until it returns non-null. The assignment inside the lambda
        // keeps the intent it returned.
        idleUntil("a started activity", () -> (intent[0] = TestHost.nextStarted()) != null);
        return intent[0];
    }

    private static String reported(String event) {
        // Returns the data of the first report with this event name. When the server has none yet
        // it returns an empty string, so contains stays false while the caller waits.
        return StubServer.reports().stream().filter(r -> event.equals(r.event)).map(r -> r.data).findFirst().orElse("");
    }

    private String guest() throws Exception {
        PelriVexLogin.login("Guest", "", "");
        // Also consumes the antiAddiction line that comes with a guest login. It returns the login
        // line, which holds the uid.
        heard("antiAddiction.onSuccess");
        return heard("login.onSuccess");
    }

    private String account(String mail) throws Exception {
        PelriVexLogin.sendCode("email", mail, "", "login", "");
        // XSdk passes on what it does not know as a failed login.
        heard("login.onFailed", "unknow methoId:1103, ");
        // Logs in with the code the server recorded for this address.
        PelriVexLogin.mailCaptchaLogin(mail, StubServer.lastCode(mail), "");
        return heard("login.onSuccess");
    }

    @Test
    public void initLoginScreenGuestThenAccountAndLogout() throws Exception {
        assertEquals("init.onSuccess [{}]", heard("init.onSuccess"));
        // The server must also have received the sdkInitialization report with step 1 and code 0.
        TestHost.waitFor("init event", () -> reported("sdkInitialization").contains("\"step\":1,\"code\":0"));
        assertEquals("1.0.0", SDK.getSdkVersion());
        // Sets the region the server reports. Later channel ids end in _JP_1 because of it.
        SdkEndpoints.setRegion("127.0.0.1", "JP", "392");

        // "tishen" opens the channel page whatever the automatic login says: Guest beside Mail.
        SDKBaseInit.getInstance().setShowGPCButton(false);
        call("login", new JSONObject().put("tishen", true));
        ActivityController<PelriVexLoginActivity> screen = startNext(PelriVexLoginActivity.class);
        // The channel page opens with op_type 3. bindAccount and openUserCenter below open with 1
        // and 2.
        assertEquals(3, screen.getIntent().getIntExtra("op_type", 0));
        ((CheckBox) screen.get().findViewById(R.id.cb_agreement)).setChecked(true);
        // The agreement box is ticked directly, so clicking ll_channel_2 logs in without a dialog.
        // The login line then names the uid that PelriVexUserData holds.
        screen.get().findViewById(R.id.ll_channel_2).performClick();
        String login = heard("login.onSuccess");
        assertEquals("login.onSuccess [user " + PelriVexUserData.getInstance().getUid() + "]", login);
        // A first login also reports regAccount with is_first_login 1, an antiAddiction line
        // starting with 5, and the pay module's 9001 result.
        heardWith("regAccount.onSuccess", "\"is_first_login\":1");
        heard("antiAddiction.onSuccess", "5, 18, ");
        heardWith("pay.onSuccess", "\"methodId\":9001");
        assertEquals("Guest_JP_1", SDK.getChannelId());
        // The screen is torn down here because the mail login below needs no screen.
        screen.pause().stop().destroy();

        account("player@example.com");
        // The mail account's antiAddiction line starts with 1, where the guest's started with 5.
        // The channel id becomes Customer_JP_1.
        heard("antiAddiction.onSuccess", "1, 18, ");
        assertEquals("Customer_JP_1", SDK.getChannelId());
        // A wrong code now yields login.onFailed with code 110303.
        PelriVexLogin.mailCaptchaLogin("player@example.com", "000000", "");
        heard("login.onFailed", "code:110303, ");

        SDK.logout();
        heardWith("logout.onSuccess", "\"methodId\":1104");
    }

    @Test
    public void serverAndUnknownErrorsShowATipInTheDevicesLanguage() throws Exception {
        // The device locale is restored in finally, so later tests see the original default.
        Locale device = Locale.getDefault();
        try {
            // Each failure is pushed straight into NotifyCallback for module 1001. The tip's
            // language follows Locale.getDefault at that moment. For example, 100001 on 1104 gives
            // logout.onFailed and an English server-error toast, and -100000 on 1101 gives
            // login.onFailed with a Traditional Chinese toast.
            NotifyCallback.setPluginsCallbackResult(1001, 1104, "{\"methodId\":1104,\"retCode\":100001}");
            heard("logout.onFailed", "code:100001, ");
            assertEquals("server error", ShadowToast.getTextOfLatestToast());

            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            NotifyCallback.setPluginsCallbackResult(1001, 1101, "{\"methodId\":1101,\"retCode\":-100000}");
            heard("login.onFailed", "code:-100000, ");
            assertEquals("未知錯誤", ShadowToast.getTextOfLatestToast());

            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            NotifyCallback.setPluginsCallbackResult(1001, 1106, "{\"methodId\":1106,\"retCode\":100001}");
            heard("bindAccount.onFailed", "code:100001, ");
            assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());

            // Other codes show none.
            ShadowToast.reset();
            // The toasts are reset first, so the count covers only this result, whose code 110107
            // shows no tip.
            NotifyCallback.setPluginsCallbackResult(1001, 1101, "{\"methodId\":1101,\"retCode\":110107}");
            heard("login.onFailed");
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void bindAndUserCenterOpenTheirPagesAndABindIsReported() throws Exception {
        // Bind and the user centre need a logged-in account.
        guest();
        call("bindAccount", new JSONObject());
        // started returns the launched intent without building the activity, and op_type tells the
        // two pages apart.
        assertEquals(1, started().getIntExtra("op_type", 0));
        call("openUserCenter", new JSONObject());
        assertEquals(2, started().getIntExtra("op_type", 0));

        // The mail bind of the bind page: a switch, not a new login.
        PelriVexLogin.sendCode("email", "bind@example.com", "", "bind", "");
        // The code send comes back to the game as a failed login. It is consumed here so the
        // bind's lines can be matched next.
        heard("login.onFailed");
        // The bind payload is a JSON string holding the address and the code the server recorded
        // for it.
        PelriVexLogin.bind("Customer", "", new JSONObject().put("email", "bind@example.com")
                .put("captcha", StubServer.lastCode("bind@example.com")).toString());
        heard("antiAddiction.onSuccess", "1, 18, ");
        // bindAccount.onSuccess names Customer as the bound channel, and the antiAddiction line
        // that comes with it starts with 1.
        heard("bindAccount.onSuccess", "Customer, ");
    }

    @Test
    public void payPricesAndRefreshOrder() throws Exception {
        // Points both HostUrls fields at the local server, so pay requests reach its PayEndpoints.
        HostUrls.GAME_DEV_URL = HostUrls.WEBNOVEL_LOG_OA_URL = "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/";
        // The product is priced 4990000. The product query shows it as $4.99, and the delivered
        // order records it as amount 499.
        PlayStoreStandIn.addProduct("gem_small", "inapp", "Small gems", 4990000, "USD");
        account("payer@example.com");
        heardWith("pay.onSuccess", "\"methodId\":9001");
        // Products are queried only after the billing client has connected at least once.
        idleUntil("the billing connection", () -> PlayStoreStandIn.connections() > 0);

        call("queryProducts", new JSONObject().put("productids", new JSONArray().put("gem_small")));
        heard("queryProducts.onSuccess", "[gem_small $4.99 Small gems], ");

        JSONObject order = new JSONObject().put("sdkProductId", "gem_small").put("channel", "google")
                .put("price", 4.99).put("orderId", "cp-1").put("productName", "Small gems").put("serverId", "s1")
                .put("country", "US").put("vip", 2).put("profession", "mage").put("roleName", "Hero")
                .put("roleId", "r1").put("roleLevel", 30).put("serverName", "Server 1").put("roleCTime", 1700000000L)
                .put("power", 900).put("itemType", "inapp").put("currency", "USD").put("subChannel", "google")
                .put("channelName", "google").put("roleSubLevel1", 0).put("roleSubLevel2", 0)
                .put("gameLanguage", "en").put("ver", "1.0").put("resVer", "1");
        // Makes the next purchase flow succeed before pay starts it.
        PlayStoreStandIn.payNextPurchase();
        SDK.pay(order);
        // pay starts an activity known only from its intent, so payScreen builds that activity.
        ActivityController<? extends Activity> screen = payScreen();
        String paid = heard("pay.onSuccess");
        PayEndpoints.Order delivered = PayEndpoints.lastOrder();
        // The game's success line must carry the order id the server stored as delivered, which
        // ties the purchase to the delivery.
        assertTrue(paid, paid.contains("\"pt_game_order_id\":\"" + delivered.orderId + "\""));
        assertEquals("gem_small 499 USD delivered", delivered.productId + " " + delivered.amount + " "
                + delivered.currency + " " + delivered.state);
        screen.pause().stop().destroy();

        // A delivery the server refused goes again when the game refreshes its orders.
        PayEndpoints.refuseNextDeliveries(1);
        // The server refuses this purchase's delivery, so the game hears pay.onFailed and the
        // order is left undelivered.
        PlayStoreStandIn.payNextPurchase();
        SDK.pay(order);
        screen = payScreen();
        heard("pay.onFailed");
        // Keeps the refused order's record so its state can be watched after refreshOrder.
        PayEndpoints.Order refused = PayEndpoints.lastOrder();
        screen.pause().stop().destroy();
        call("refreshOrder", new JSONObject());
        // The record's state is read again each round until refreshOrder has delivered the order.
        idleUntil("the order delivered again", () -> refused.state.equals("delivered"));
    }

    private static ActivityController<? extends Activity> payScreen() throws Exception {
        Intent intent = started();
        // Resolves the activity class named in the intent by reflection, then builds it with that
        // same intent so its extras reach it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void noticesAndQuestionnaires() throws Exception {
        // A notice exists only for server s1 in en, so asking for s2 fails with 140001.
        SdkEndpoints.addNotice("s1", "en", "Maintenance", "Servers restart at 10:00.");
        call("queryNotices", new JSONObject().put("serverId", "s1").put("language", "en"));
        heard("queryNotices.onSuccess", "[Maintenance: Servers restart at 10:00.], ");
        call("queryNotices", new JSONObject().put("serverId", "s2").put("language", "en"));
        heard("queryNotices.onFailed", "code:140001, ");

        guest();
        // With two surveys set for s1, the questionnaire query reports 2.
        SdkEndpoints.setSurveys("s1", 2);
        call("queryQuestionnaire", new JSONObject().put("serverId", "s1").put("roleId", "r1").put("language", "en"));
        heard("queryQuestionnaire.onSuccess", "2, ");
        call("openQuestionnaire", new JSONObject().put("roleId", "r1"));
        // openQuestionnaire loads the configured QUESTIONNAIRE_LIST_URL followed by a query string
        // that carries the version and the device language.
        String page = loaded(startNext(PelriVexWebviewActivity.class).get());
        assertTrue(page, page.startsWith(NotifyCallback.getConfigValue("BaseSetting", "QUESTIONNAIRE_LIST_URL") + "?"));
        assertTrue(page, page.contains("&version=V1.0") && page.contains("&language=" + Locale.getDefault().getLanguage()));
    }

    private static String loaded(PelriVexWebviewActivity page) {
        // The WebView shadow records the last URL the activity asked to load.
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    private static WebView web(PelriVexWebviewActivity page) {
        // The web activity's WebView is the first child of fl_container.
        return (WebView) ((FrameLayout) page.findViewById(R.id.fl_container)).getChildAt(0);
    }

    @Test
    public void webPagesCustomerServiceAndAccountDeletion() throws Exception {
        // Cuts the listener line down to the uid. For example, login.onSuccess [user 42] gives 42.
        String uid = guest().replace("login.onSuccess [user ", "").replace("]", "");
        call("openWebview", new JSONObject().put("url", "http://127.0.0.1/web/event").put("data", new JSONObject().put("tab", "1")));
        String page = loaded(startNext(PelriVexWebviewActivity.class).get());
        // The data fields are appended after ? as &key=value, with the game id and the player's
        // openid added. So tab 1 gives ?&tab=1&gameid=10001 and so on.
        assertTrue(page, page.startsWith("http://127.0.0.1/web/event?&tab=1&gameid=10001") && page.contains("&openid=" + uid));
        // With use_default_browser, the same URL goes to an ACTION_VIEW intent instead of the
        // SDK's web activity.
        call("openWebview", new JSONObject().put("url", "http://127.0.0.1/web/event").put("use_default_browser", true));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://127.0.0.1/web/event?&gameid=10001"));

        call("openGameCenter", new JSONObject().put("tag", "vip"));
        page = loaded(startNext(PelriVexWebviewActivity.class).get());
        // The game centre page is the configured CUSTOMER_SERVICE_URL with the tag and the openid
        // appended.
        assertTrue(page, page.startsWith(NotifyCallback.getConfigValue("BaseSetting", "CUSTOMER_SERVICE_URL") + "?")
                && page.contains("&tag=vip") && page.contains("&openid=" + uid));

        call("deleteAccount", new JSONObject());
        PelriVexWebviewActivity deletion = startNext(PelriVexWebviewActivity.class).get();
        assertTrue(loaded(deletion).contains("&uid=" + uid));
        // The page's JavaScript bridge is registered as AndroidMethod and is called directly here.
        // deleteAccount then closeView yields deleteAccount.onSuccess with thirdCode 1. closeView
        // alone, on the next page, yields deleteAccount.onFailed.
        PelriVexWebviewMethod bridge = (PelriVexWebviewMethod) shadowOf(web(deletion)).getJavascriptInterface("AndroidMethod");
        bridge.deleteAccount();
        bridge.closeView();
        heardWith("deleteAccount.onSuccess", "\"thirdCode\":1");
        call("deleteAccount", new JSONObject());
        deletion = startNext(PelriVexWebviewActivity.class).get();
        ((PelriVexWebviewMethod) shadowOf(web(deletion)).getJavascriptInterface("AndroidMethod")).closeView();
        heard("deleteAccount.onFailed", "delete account failed!, ");
    }

    @Test
    public void pushTopics() throws Exception {
        // A guest login also produces the 1801 push result. The game sees it on custom.onResult.
        guest();
        // The push results other than the topic list go to the custom listener.
        heardWith("custom.onResult", "\"methodId\\\":1801");
        // The payload appears in the line as an escaped JSON string, hence the backslash before
        // the quote in each match.
        call("addPushTopic", new JSONObject().put("topic", "guild-7"));
        heardWith("custom.onResult", "\"methodId\\\":1804");
        call("getUserPushTopics", new JSONObject());
        // The topic list comes on push.onSuccess: [guild-7] after the add, and an empty list after
        // the delete.
        heard("push.onSuccess", "[guild-7], ");
        call("deletePushTopic", new JSONObject().put("topic", "guild-7"));
        heardWith("custom.onResult", "\"methodId\\\":1805");
        call("getUserPushTopics", new JSONObject());
        heard("push.onSuccess", "[], ");
    }

    @Test
    public void eventsGoToTheReportAndTheAnalyticsLibraries() throws Exception {
        // One eventReport fans out four ways. adjustData goes to Adjust as a revenue event,
        // appsFlyer to AppsFlyerLib, firebaseData to FirebaseAnalytics, and the event and its data
        // go to the server's reports.
        call("eventReport", new JSONObject().put("eventType", "shop").put("event", "open_shop")
                .put("data", new JSONObject().put("tab", "gems"))
                .put("adjustData", new JSONObject().put("type", "reportRevenue").put("token", "rv3xq1")
                        .put("currency", "USD").put("price", "4.99"))
                .put("appsFlyer", new JSONObject().put("token", "level_up").put("data", new JSONObject().put("level", 5)))
                .put("firebaseData", new JSONObject().put("token", "tutorial_done")));
        // Each library's events list is read at its last entry, which is the one this call added.
        assertEquals("rv3xq1 4.99 USD", Adjust.events.get(Adjust.events.size() - 1).eventToken + " "
                + Adjust.events.get(Adjust.events.size() - 1).revenue + " " + Adjust.events.get(Adjust.events.size() - 1).currency);
        assertEquals("5", AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1).values.get("level"));
        assertEquals("tutorial_done", FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1).name);
        // The server report arrives later than the library calls, so it is waited for.
        TestHost.waitFor("custom event", () -> reported("open_shop").contains("\"tab\":\"gems\""));
    }

    @Test
    public void languageReviewAndRewardedVideo() throws Exception {
        call("setLanguage", new JSONObject().put("language", "ja"));
        assertEquals("ja", PelriVexSDK.getAppLanguage());
        call("launchReviewFlow", new JSONObject());
        // The review flow must run on the SDK's activity.
        assertEquals(PelriVexSDK.getSDKActivity(), ReviewManager.launchedOn.get(ReviewManager.launchedOn.size() - 1));

        // Video results reach the game once it has logged in.
        IronSource.setTestVideoAvailable(false);
        guest();
        call("initRewardedVideo", new JSONObject().put("server_id", "s1"));
        // With no video available, init reports retCode 0. Making one available then reports
        // 190101, and playing the DailyReward placement reports 190103 and records it as shown.
        heardWith("rewardedVideo.onResult", "\"retCode\":0");
        IronSource.setTestVideoAvailable(true);
        heardWith("rewardedVideo.onResult", "\"retCode\":190101");
        call("playRewardedVideo", new JSONObject().put("placement", "DailyReward").put("server_id", "s1"));
        heardWith("rewardedVideo.onResult", "\"retCode\":190103");
        assertEquals("DailyReward", IronSource.shownPlacements.get(IronSource.shownPlacements.size() - 1));
    }

    @Test
    public void shareHandsTheImageToTheSystemShareSheet() throws Exception {
        // The image sits under the activity's external files directory, which the file provider
        // serves under external_files.
        File image = new File(SDK.activity.getExternalFilesDir(null), "shots/win.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        call("share", new JSONObject().put("channel", "System").put("data", new JSONObject()
                .put("imagePath", image.getPath()).put("content", "I won!")));
        // share.onSuccess carries methodId 1603 with retCode 0.
        heardWith("share.onSuccess", "\"methodId\":1603,\"retCode\":0");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I won! image/*", send.getStringExtra(Intent.EXTRA_TEXT) + " " + send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.pelrivex.example.fileprovider/external_files/shots/win.png", uri.toString());
        // Left open: Robolectric cannot close a provider's file descriptor on this JDK.
        InputStream shared = SDK.activity.getContentResolver().openInputStream(uri);
        // Reading through the URI must return the same three bytes that were written.
        assertArrayEquals(new byte[] {1, 2, 3}, shared.readAllBytes());
    }

    @Test
    public void aDeniedPermissionIsAskedForOnce() throws Exception {
        call("requestPermission", new JSONObject().put("permission", "READ_PHONE_STATE"));
        // Builds the permission activity for the first request. With the permission denied, that
        // activity starts another one to ask the player.
        startNext(PelriVexDynamicPermissionActivity.class);
        // Denied (2): XSdk asks the player; the player refuses.
        Intent request = started();
        // The asking intent is built into its own permission activity, and a denial for request
        // code 1 is delivered to it.
        PelriVexDynamicPermissionActivity asking = Robolectric.buildActivity(PelriVexDynamicPermissionActivity.class, request).setup().get();
        asking.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The refusal must be followed by exactly two auth reports with step 2 and code 0.
        idleUntil("auth events", () -> StubServer.reports().stream().filter(r -> "auth".equals(r.event)
                && r.data.contains("\"step\":2,\"code\":0")).count() == 2);

        // A second request after the refusal only adds a third auth report and asks nothing more.
        call("requestPermission", new JSONObject().put("permission", "READ_PHONE_STATE"));
        startNext(PelriVexDynamicPermissionActivity.class);
        idleUntil("auth event", () -> StubServer.reports().stream().filter(r -> "auth".equals(r.event)).count() == 3);
        // One more idle runs any late work before the check that no further activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestHost.nextStarted());
    }
}
