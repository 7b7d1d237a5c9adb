/*
 * Checks that the login screen's links, the user screen's buttons and IntegrateApi's pages all
 * open PelriVexWebviewActivity, and at which URL. opened takes the next activity the LoginScreen
 * host started, asserts it is the web view activity and returns the URL from its webview_request
 * extra. Because each call consumes one started intent, calls must follow clicks one for one.
 * Login results are read through LoginScreen.expect under 1101.
 */
package com.pelrivex.integrate;

import static com.pelrivex.integrate.LoginScreen.click;
import static com.pelrivex.integrate.LoginScreen.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.webview.PelriVexWebviewRequest;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The login screen's links and IntegrateApi's pages open in the SDK's web view
 * (PelriVexWebview.openUrl, com.pelrivex.webview).
 */
@RunWith(RobolectricTestRunner.class)
public class IntegrateWebLinksTest {
    private static final IntegrateApi API = IntegrateApi.getInstance();
    /**
     * Every expected page lies under the StubServer's /web/ path on its default port.
     */
    private static final String WEB = "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/web/";
    /**
     * A fresh LoginScreen for each test, closed in tearDown.
     */
    private LoginScreen s;

    @Before
    public void setUp() throws Exception {
        s = new LoginScreen();
    }

    @After
    public void tearDown() {
        s.close();
    }

    /** The URL of the web view page the last control started. */
    private String opened() {
        Intent intent = shadowOf(s.host).getNextStartedActivity();
        assertEquals("com.pelrivex.webview.PelriVexWebviewActivity", intent.getComponent().getClassName());
        return ((PelriVexWebviewRequest) intent.getSerializableExtra("webview_request")).url;
    }

    private List<String> openSpans(TextView text) {
        List<String> urls = new ArrayList<>();
        Spanned spanned = (Spanned) text.getText();
        // Spans are clicked in text order, which for both texts gives the agreement page before
        // the privacy page.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            span.onClick(text);
            urls.add(opened());
        }
        return urls;
    }

    private static void assertParams(String url, String base, String... params) {
        // Parameters are only checked by containment after the "?", so their order in the URL does
        // not matter.
        assertTrue(url, url.startsWith(base + "?"));
        for (String param : params) {
            assertTrue(url + " lacks " + param, url.contains(param));
        }
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() throws Exception {
        List<String> pages = Arrays.asList(WEB + "agreement_en.html", WEB + "privacy_en.html");
        API.login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT, false);
        s.open();
        assertEquals(pages, openSpans((TextView) s.view(R.id.tv_agreement)));
        // Tapping Guest with the agreement box unchecked shows a dialog whose text has the same
        // two links.
        s.tap("Guest");
        assertEquals(pages, openSpans(dialog().findViewById(R.id.tv_alert_text)));
        // The screen is closed before the direct login so the user screen opens on its own below.
        s.close();

        PelriVexLogin.login("Guest", "", "");
        s.expect(1101, 0);
        API.user(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        s.open();
        // On the user screen tv_xy opens the agreement page and tv_zc the privacy page.
        s.click(R.id.tv_xy);
        assertEquals(pages.get(0), opened());
        s.click(R.id.tv_zc);
        assertEquals(pages.get(1), opened());
    }

    @Test
    public void accountDeletionOpensTheDeletePageWithTheSession() throws Exception {
        PelriVexLogin.login("Guest", "", "");
        JSONObject guest = s.expect(1101, 0);
        // The delete page must carry the session's uid and token.
        String[] session = {"uid=" + guest.getString("uid"), "token=" + guest.getString("access_token")};
        API.user(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        s.open();
        s.click(R.id.tv_destroy);
        assertParams(opened(), WEB + "delete_account", session);

        // With a logoff pending for this uid, the next Guest login is answered 130102 and shows a
        // dialog.
        StubServer.markLogoffPending(guest.getString("uid"));
        API.login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT, false);
        s.open();
        // The agreement box is ticked first so tapping Guest logs in instead of showing the
        // agreement dialog.
        s.click(R.id.cb_agreement);
        s.tap("Guest");
        JSONObject pending = s.expect(1101, 130102);
        click(dialog(), R.id.iv_logoff_cancel);
        // Cancelling the logoff opens the delete page with the token from the 130102 answer.
        assertParams(opened(), WEB + "delete_account", "token=" + pending.getString("access_token"));
    }

    @Test
    public void customerServiceAndQuestionnairesOpenWithThePlayer() throws Exception {
        PelriVexLogin.login("Guest", "", "");
        String uid = s.expect(1101, 0).getString("uid");
        API.startCustomerService("{\"tag\":\"vip\"}");
        // The JSON fields become parameters, together with the player's openid and gameId 10001.
        assertParams(opened(), WEB + "customer", "tag=vip", "openid=" + uid, "gameId=10001");
        API.startCustomerService("{\"url\":\"" + WEB + "faq\"}");
        // A url field replaces the customer page as the base, and the openid is still added.
        assertParams(opened(), WEB + "faq", "openid=" + uid);
        API.openQuestionnaireList("{\"level\":3}");
        // The questionnaire list opens its own page with the given level and the openid.
        assertParams(opened(), WEB + "questionnaire", "level=3", "openid=" + uid);
    }
}
