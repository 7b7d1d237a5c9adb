/*
 * Tests each third-party sign-in channel end to end. A PelriVexLogin call opens the channel's
 * sign-in screen, and the test answers that screen with a built Intent through
 * PelriVexSDK.onActivityResult. The outcome arrives as JSON on observer 1001, where expect checks
 * its methodId and retCode. Google, Facebook and LINE are matched by the request code their screen
 * was started with, and Play Games opens no screen. Twitter runs its own activity, whose WebView
 * is driven through the OAuth authorize page on StubServer. setUp gives each test a new host
 * activity and points twitter4j's token URLs at the server through system properties.
 */
package com.pelrivex.api.login;

import static com.pelrivex.TestHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pelrivex.TestHost;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.stubserver.ChannelEndpoints;
import com.pelrivex.stubserver.StubServer;
import com.pelrivex.twitter.R;
import com.pelrivex.twitter.TwitterLoginActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.PlayGames;
import com.linecorp.linesdk.api.LineApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * Each sign-in channel from PelriVexLogin.login/bind through libPelriVexCore to its plugin, the
 * sign-in stand-in's answer handed back through PelriVexSDK.onActivityResult as the host activity
 * forwards it, then the stand-in server, and back on the login observer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {
    /**
     * The activity the plugins start their screens from; answer and the Twitter test read the
     * started Intents off its shadow.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestHost.start();
        // The SDK keeps the activity it was first set up with; each test has its own.
        PelriVexSDK.setmActivity(activity);
        // System properties last for the whole JVM, so setting both token URLs here in every setUp
        // undoes the refusing URL the last Twitter test installs.
        String oauth = "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/oauth/";
        System.setProperty("twitter4j.oauth.requestTokenURL", oauth + "request_token");
        System.setProperty("twitter4j.oauth.accessTokenURL", oauth + "access_token");
    }

    /**
     * Takes the next result delivered to observer 1001 and uses the whole JSON as the assertion
     * message, so a mismatch shows every field. The result is returned so callers can check
     * channel, uid or name.
     */
    private static JSONObject expect(int methodId, int retCode) throws Exception {
        JSONObject result = next(1001);
        assertEquals(result.toString(), methodId, result.getInt("methodId"));
        assertEquals(result.toString(), retCode, result.getInt("retCode"));
        return result;
    }

    /** The sign-in screen the plugin opened answers with this result. */
    private void answer(int requestCode, int resultCode, Intent data) {
        // Robolectric hands out each started-for-result Intent once, so every answer uses up
        // exactly one opened screen. The request-code check makes sure it was the expected
        // plugin's screen before the result is routed.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen opened", started);
        assertEquals(requestCode, started.requestCode);
        // The SDK gets the result the same way a host activity would forward it from its own
        // onActivityResult.
        PelriVexSDK.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a result Intent with one string extra; the screens here are answered with "id_token",
     * "access_token" or "error".
     */
    private static Intent token(String extra, String value) {
        return new Intent().putExtra(extra, value);
    }

    @Test
    public void googleSignInLogsInAndItsFailuresMap() throws Exception {
        // Google's screen is started with request code 1001; this is a different use of that
        // number from observer 1001.
        PelriVexLogin.login("Google", "", "");
        answer(1001, Activity.RESULT_OK, token("id_token", "google-1"));
        assertEquals("Google", expect(1101, 0).getString("channel"));
        assertEquals("Google", PelriVexUserData.getInstance().getChannel());

        // A cancelled result and an empty id token each end in their own failure code, with no
        // server account involved.
        PelriVexLogin.login("Google", "", "");
        answer(1001, Activity.RESULT_CANCELED, null);
        expect(1101, 110102);
        PelriVexLogin.login("Google", "", "");
        answer(1001, Activity.RESULT_OK, token("id_token", ""));
        expect(1101, 110104);

        // With the status set to 1, login fails before any screen opens, so no answer follows. The
        // finally block resets the status to 0 so later tests find the services available.
        GoogleApiAvailability.setTestStatus(1); // SERVICE_MISSING
        try {
            PelriVexLogin.login("Google", "", "");
            expect(1101, 110102);
        } finally {
            GoogleApiAvailability.setTestStatus(0);
        }
    }

    @Test
    public void facebookBindThenLoginReachesTheBoundAccount() throws Exception {
        PelriVexLogin.login("Guest", "", "");
        // The guest's uid is kept to show, further down, that a Facebook login lands on the
        // account Facebook was bound to.
        String guest = expect(1101, 0).getString("uid");
        PelriVexLogin.bind("Facebook", "", "");
        // Facebook's screen is started with request code 64206.
        answer(64206, Activity.RESULT_OK, token("access_token", "fb-1"));
        expect(1105, 0);
        // Binding takes two steps: the bind result (1105) comes first, then confirmBind completes
        // it and reports the bound channel under 1106.
        PelriVexLogin.confirmBind();
        assertEquals("Facebook", expect(1106, 0).getString("channel"));
        PelriVexLogin.logout();
        expect(1104, 0);
        // The game hears of the logout before the session is cleared.
        TestHost.waitFor("logged out", () -> !PelriVexUserData.getInstance().getIsLogin());

        PelriVexLogin.login("Facebook", "", "");
        answer(64206, Activity.RESULT_OK, token("access_token", "fb-1"));
        // Logging in with the same Facebook token returns the guest's uid, so the bind attached
        // that token to the guest account.
        assertEquals(guest, expect(1101, 0).getString("uid"));

        // A cancel, an error extra and an empty token each map to a different code, and these are
        // not the codes Google gives for the same answers.
        PelriVexLogin.login("Facebook", "", "");
        answer(64206, Activity.RESULT_CANCELED, null);
        expect(1101, 110101);
        PelriVexLogin.login("Facebook", "", "");
        answer(64206, Activity.RESULT_OK, token("error", "login failed"));
        expect(1101, 110102);
        PelriVexLogin.login("Facebook", "", "");
        answer(64206, Activity.RESULT_OK, token("access_token", ""));
        expect(1101, 110103);
    }

    @Test
    public void lineLoginAndItsLogoutReachTheLineSdk() throws Exception {
        PelriVexLogin.login("Line", "", "");
        // LINE's screen is started with request code 1002.
        answer(1002, Activity.RESULT_OK, token("access_token", "line-1"));
        assertEquals("Line", expect(1101, 0).getString("channel"));
        // Counting logouts before the call keeps the check correct whatever earlier tests in the
        // JVM did.
        int logouts = LineApiClient.logouts.size();
        PelriVexLogin.logout();
        expect(1104, 0);
        // The game hears of the logout before the session is cleared.
        TestHost.waitFor("logged out", () -> !PelriVexUserData.getInstance().getIsLogin());
        // The LINE SDK logout is waited for separately because it is still pending when the game's
        // 1104 result arrives.
        TestHost.waitFor("the LINE logout", () -> LineApiClient.logouts.size() == logouts + 1);

        PelriVexLogin.login("Line", "", "");
        // LINE's cancel is answered with an empty Intent rather than null.
        answer(1002, Activity.RESULT_CANCELED, new Intent());
        expect(1101, 110101);
        PelriVexLogin.login("Line", "", "");
        answer(1002, Activity.RESULT_OK, token("error", "login failed"));
        expect(1101, 110102);
        PelriVexLogin.login("Line", "", "");
        answer(1002, Activity.RESULT_OK, token("access_token", ""));
        expect(1101, 110105);
    }

    @Test
    public void playGamesLoginNeedsASignedInPlayerAndAFreshAuthCode() throws Exception {
        // With no signed-in player, login fails at once and opens no screen.
        PlayGames.setTestPlayer(null, null, null);
        PelriVexLogin.login("PlayGames", "", "");
        expect(1101, 110102);

        PlayGames.setTestPlayer("player-1", "Player One", "auth-code-1");
        PelriVexLogin.login("PlayGames", "", "");
        JSONObject result = expect(1101, 0);
        assertEquals("PlayGames", result.getString("channel"));
        assertEquals("Player One", result.getString("name"));
        // A second login with the same test player and the same auth code fails with its own code,
        // so a login needs an auth code that has not been used.
        PelriVexLogin.login("PlayGames", "", "");
        expect(1101, 110108);
    }

    /** The Twitter screen the SDK started: the user signs in on the authorize page it loads. */
    private static Activity twitterSignIn(Intent started, String userId, String verifier) throws Exception {
        // Robolectric does not launch started activities by itself, so the Twitter screen is built
        // from the Intent the SDK started.
        TwitterLoginActivity twitter = Robolectric.buildActivity(TwitterLoginActivity.class, started).setup().get();
        // The screen's WebView is the first child of fl_container.
        WebView web = (WebView) ((FrameLayout) twitter.findViewById(R.id.fl_container)).getChildAt(0);
        ShadowWebView page = shadowOf(web);
        // The main looper is idled on every poll so that the request-token fetch can post its
        // loadUrl to the page.
        TestHost.waitFor("the authorize page", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return page.getLastLoadedUrl() != null;
        });
        // StubServer authorizes the oauth_token read from the loaded authorize URL and returns the
        // callback URL, using userId and the screen name "player_" plus userId.
        String callback = ChannelEndpoints.authorizeTwitter(
                Uri.parse(page.getLastLoadedUrl()).getQueryParameter("oauth_token"), userId, "player_" + userId);
        // Swapping in another oauth_verifier makes the callback carry a verifier the server never
        // issued.
        if (verifier != null) {
            callback = callback.replaceAll("oauth_verifier=\\w+", "oauth_verifier=" + verifier);
        }
        // The callback URL is handed to the page's WebViewClient as though the authorize page had
        // redirected to it.
        page.getWebViewClient().shouldOverrideUrlLoading(web, callback);
        return twitter;
    }

    @Test
    public void twitterLogsInAndBindsThroughItsOAuthHost() throws Exception {
        PelriVexLogin.login("Twitter", "", "");
        // Twitter starts its screen with a plain startActivity and passes the job in the
        // "method_id" extra: 1101 for login and 1105 for bind.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1101, started.getIntExtra("method_id", 0));
        Activity twitter = twitterSignIn(started, "1", null);
        JSONObject login = expect(1101, 0);
        assertEquals("Twitter", login.getString("channel"));
        // The name comes from the screen name given to authorizeTwitter, "player_1".
        assertEquals("player_1", login.getString("name"));
        // The screen finishes itself after the result has been delivered.
        TestHost.waitFor("the Twitter screen to close", twitter::isFinishing);

        PelriVexLogin.login("Twitter", "", "");
        twitterSignIn(shadowOf(activity).getNextStartedActivity(), "1", "forged");
        expect(1101, 110102);

        // A new guest binds Twitter user 2, so the bind does not collide with user 1, who has
        // already logged in.
        PelriVexLogin.login("Guest", "", "");
        expect(1101, 0);
        PelriVexLogin.bind("Twitter", "", "");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1105, started.getIntExtra("method_id", 0));
        twitterSignIn(started, "2", null);
        expect(1105, 0);
        PelriVexLogin.confirmBind();
        assertEquals("Twitter", expect(1106, 0).getString("channel"));

        // The OAuth host refuses the request token: the screen closes with the error.
        System.setProperty("twitter4j.oauth.requestTokenURL", "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/oauth/refused");
        PelriVexLogin.login("Twitter", "", "");
        // No authorize page loads when the token request is refused, so the screen is built
        // directly and twitterSignIn is not used.
        Activity refused = Robolectric.buildActivity(TwitterLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        expect(1101, 110102);
        TestHost.waitFor("the Twitter screen to close", refused::isFinishing);
    }
}
