package com.pelrivex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.permission.PelriVexPermission;
import com.pelrivex.api.sdkutils.PelriVexSDKUtils;
import com.pelrivex.api.webview.PelriVexWebview;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.sdkutils.LanguageUtils;
import com.pelrivex.permission.PelriVexDynamicPermissionActivity;
import com.pelrivex.stubserver.SdkEndpoints;
import com.pelrivex.stubserver.StubServer;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.report.ReportUtils;
import com.pelrivex.webview.PelriVexWebviewActivity;
import com.pelrivex.webview.PelriVexWebviewMethod;
import com.pelrivex.webview.R;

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

    /** Waits for the game's next callback and prints it. */
    private JSONObject callback() throws Exception {
        String data = callbacks.poll(10, TimeUnit.SECONDS);
        System.out.println("callback: " + data);
        return new JSONObject(data == null ? "{}" : data);
    }

    /** Starts the activity the SDK asked its activity to start, as Android would. */
    private static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        Intent intent = shadowOf(PelriVexSDK.getSDKActivity()).getNextStartedActivity();
        System.out.println("started: " + intent);
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        System.out.println("stand-in server on " + server.getBaseUrl());
        // The backend places logins from this machine in Japan.
        SdkEndpoints.setRegion("127.0.0.1", "JP", "392");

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

        System.out.println("-- device id; the network comes up, then the address and region of the login");
        // The media id AppsFlyer's init (PelriVexAnalytics.init) hands the SDK's requests and reports.
        ReportUtils.getInstance().setAppsFlyerMediaid("organic");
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
    }
}
