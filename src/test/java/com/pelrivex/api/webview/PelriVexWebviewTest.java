/*
 * Covers PelriVexWebview.openUrl, which opens PelriVexWebviewActivity or the system browser. open
 * starts the page, checks its landscape orientation and returns the WebView inside fl_container.
 * The page answers through the AndroidMethod bridge or through JSON sent to the chrome client's
 * onJsPrompt, which prompt feeds. A closed page is reported on 1004 as methodId 1301 with retCode
 * 110001, and thirdCode tells how it was closed. The last test also checks that the page's handler
 * thread ends and that a logged-out openUrl asking for user info is refused.
 */
package com.pelrivex.api.webview;

import static com.pelrivex.TestHost.next;
import static com.pelrivex.TestHost.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pelrivex.TestHost;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.webview.PelriVexWebviewActivity;
import com.pelrivex.webview.PelriVexWebviewMethod;
import com.pelrivex.webview.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * PelriVexWebview.openUrl through libPelriVexCore and PelriVexWebviewUtils to the web view
 * activity or the system browser; the page talks back through the AndroidMethod bridge and
 * prompt JSON, and closing reports on observer 1004.
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexWebviewTest {
    private static final String PAGE = "http://127.0.0.1/web/customer";
    /**
     * Kept from the last open so a test can later drive the page's lifecycle to destroy.
     */
    private ActivityController<PelriVexWebviewActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        PelriVexWebview.setWebviewObserver(1004);
        TestHost.observe(1004);
    }

    /**
     * With false as the third argument the page opens in the activity, and 2 yields sensor
     * landscape. The WebView is taken as the first child of fl_container.
     */
    private WebView open(String extraJson, boolean useUserinfo) {
        PelriVexWebview.openUrl(PAGE, extraJson, false, 2, true, useUserinfo);
        screen = startNext(PelriVexWebviewActivity.class);
        PelriVexWebviewActivity page = screen.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        return (WebView) ((FrameLayout) page.findViewById(R.id.fl_container)).getChildAt(0);
    }

    /**
     * thirdCode is 1 after deleteAccount through the bridge and 2 from the exit button.
     */
    private static void expectClose(int thirdCode) throws Exception {
        JSONObject result = next(1004);
        assertEquals(1301, result.getInt("methodId"));
        assertEquals(110001, result.getInt("retCode"));
        assertEquals(thirdCode, result.getInt("thirdCode"));
    }

    @Test
    public void pageAsksForAccountDeletionAndClosesThroughTheBridge() throws Exception {
        WebView view = open("{\"game\":\"g1\"}", false);
        ShadowWebView web = shadowOf(view);
        // The extra JSON becomes query parameters after "?&".
        assertEquals(PAGE + "?&game=g1", web.getLastLoadedUrl());

        // The bridge is the object the page registered under the name AndroidMethod.
        PelriVexWebviewMethod bridge = (PelriVexWebviewMethod) web.getJavascriptInterface("AndroidMethod");
        bridge.deleteAccount();
        bridge.closeView();
        expectClose(1);
        assertTrue(((Activity) view.getContext()).isFinishing());
    }

    @Test
    public void promptJsonGetsUserInfoCopiesAndCloses() throws Exception {
        PelriVexLogin.login("Guest", "", "");
        JSONObject login = next(1001);
        WebView view = open("", true);
        ShadowWebView web = shadowOf(view);
        // With user info, gameid, channelid and os come first and openid and token last, both
        // taken from the login.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(PAGE + "?&gameid=10001&channelid=Guest&os=Android"));
        assertTrue(web.getLastLoadedUrl().endsWith("&openid=" + login.getString("uid") + "&token=" + login.getString("access_token")));

        prompt(view, "{\"PelriVexMethod\":\"getUserInfo\"}");
        // The answer to getUserInfo is evaluated as JavaScript later on the main looper, so each
        // poll idles the looper before checking.
        TestHost.waitFor("user info sent to the page", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return web.getLastEvaluatedJavascript() != null;
        });
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("PelriVexCallJS(\"") && js.contains(login.getString("uid")));

        // copy puts data on the clipboard and shows a Copied toast, both asynchronously.
        prompt(view, "{\"PelriVexMethod\":\"copy\",\"data\":\"GIFT-2024\"}");
        Activity page = (Activity) view.getContext();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        TestHost.waitFor("copied", () -> clipboard.hasPrimaryClip()
                && "GIFT-2024".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
        TestHost.waitFor("toast", () -> "Copied".equals(ShadowToast.getTextOfLatestToast()));

        prompt(view, "{\"PelriVexMethod\":\"close\"}");
        TestHost.waitFor("page closed", page::isFinishing);
    }

    private static void prompt(WebView view, String message) {
        // The result's listener does nothing; only the effects of the prompt matter.
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(view).getWebChromeClient().onJsPrompt(view, PAGE, message, "", result);
    }

    private static long pageThreads() {
        // Counts live threads with the name the page's handler thread uses.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("handler-thread-activity")).count();
    }

    @Test
    public void exitButtonSystemBrowserAndLoginCheck() throws Exception {
        // The count is taken before opening so the check at the end compares with it.
        long threads = pageThreads();
        WebView view = open("", false);
        ((PelriVexWebviewMethod) shadowOf(view).getJavascriptInterface("AndroidMethod")).cancelDeleteAccount();
        // A tel: link with no app to take it leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, a link no app can handle does not throw. The client still
        // returns true, meaning it handled the URL itself. Checking is turned off again right
        // after.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:5550100"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Activity page = (Activity) view.getContext();
        // The exit button reports thirdCode 2 and finishes the page.
        page.findViewById(R.id.btn_exit).performClick();
        expectClose(2);
        assertTrue(page.isFinishing());
        // The closed page leaves no thread behind.
        screen.pause().stop().destroy();
        TestHost.waitFor("the page's thread ended", () -> pageThreads() == threads);

        // The third argument true opens the system browser with ACTION_VIEW instead of the
        // activity.
        PelriVexWebview.openUrl(PAGE + "?lang=en", "{\"a\":\"1 & 2\"}", true, 1, true, false);
        Intent browser = TestHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL already has "?", so the extra parameter follows with "&". Its value is
        // percent-encoded: "1 & 2" becomes 1%20%26%202.
        assertEquals(PAGE + "?lang=en&a=1%20%26%202", browser.getDataString());

        // Asking for the user's data while logged out opens nothing.
        PelriVexWebview.openUrl(PAGE, "", false, 1, true, true);
        // Logged out with user info requested, openUrl answers 100006 on 1004 and starts no
        // activity.
        JSONObject error = next(1004);
        assertEquals(1301, error.getInt("methodId"));
        assertEquals(100006, error.getInt("retCode"));
        assertNull(TestHost.nextStarted());
    }
}
