/*
 * Runs each PelriVexLogin account operation against StubServer and checks the JSON that observer
 * 1001 receives, matching methodId to the call and retCode to the expected outcome. Verification
 * codes are read back with StubServer.lastCode after a sendCode, so register, captcha login, reset
 * and bind use the codes the server really issued. Server-side state is changed directly with
 * expireTokenIn, markLogoffPending and markDeleted to reach the expiry and account-status paths.
 * Each call is followed by its expect, so results are used up in the order the calls were made.
 */
package com.pelrivex.api.login;

import static com.pelrivex.TestHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pelrivex.TestHost;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.core.login.PelriVexBindUtils;
import com.pelrivex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each account job from its PelriVexLogin call through libPelriVexCore and the Java worker to the
 * stand-in server, and back on the login observer.
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexLoginTest {

    @Before
    public void setUp() throws Exception {
        // None of these jobs opens a screen, so unlike the channel tests the host activity is not
        // kept.
        TestHost.start();
    }

    /**
     * Takes the next observer-1001 result and checks it against the job and code, using the full
     * JSON as the assertion message.
     */
    private static JSONObject expect(int methodId, int retCode) throws Exception {
        JSONObject result = next(1001);
        assertEquals(result.toString(), methodId, result.getInt("methodId"));
        assertEquals(result.toString(), retCode, result.getInt("retCode"));
        return result;
    }

    /**
     * Asks for an email code for the given scene ("register", "login", "reset" or "bind"),
     * requires success under 1103, and returns the code the server recorded for that address.
     */
    private static String sendMailCode(String mail, String scene) throws Exception {
        PelriVexLogin.sendCode("email", mail, "", scene, "");
        expect(1103, 0);
        return StubServer.lastCode(mail);
    }

    private static JSONObject guestLogin() throws Exception {
        PelriVexLogin.login("Guest", "", "");
        return expect(1101, 0);
    }

    @Test
    public void guestLoginKeepsTheSameGuestAccount() throws Exception {
        JSONObject first = guestLogin();
        assertEquals("Guest", first.getString("channel"));
        // A guest login must return a non-empty access token.
        assertTrue(first.getString("access_token").length() > 0);

        JSONObject again = guestLogin();
        // A second guest login on the same device returns the same uid instead of creating a new
        // guest.
        assertEquals(first.getString("uid"), again.getString("uid"));
    }

    @Test
    public void registerThenPasswordLogin() throws Exception {
        String code = sendMailCode("reg@example.com", "register");
        // The password "12345" is refused with 110203. Because the same code then works with
        // "secret1", the refused attempt did not use up the code.
        PelriVexLogin.register("reg@example.com", "12345", "Reg", "", code, "", "", "");
        expect(1102, 110203);

        PelriVexLogin.register("reg@example.com", "secret1", "Reg", "", code, "", "", "");
        assertEquals("reg@example.com", expect(1102, 0).getString("email"));
        // Registering an address that is already registered fails with a code distinct from the
        // password rejection.
        PelriVexLogin.register("reg@example.com", "secret1", "Reg", "", code, "", "", "");
        expect(1102, 110202);

        PelriVexLogin.login("reg@example.com", "wrong-pass", "");
        expect(1101, 110107);
        PelriVexLogin.login("reg@example.com", "secret1", "");
        // An account registered by email logs in under the channel name "Customer".
        assertEquals("Customer", expect(1101, 0).getString("channel"));
    }

    @Test
    public void codesAreLimitedAndCheckedForCaptchaLogins() throws Exception {
        String code = sendMailCode("code@example.com", "login");
        // A second request for the same address and scene straight after the first is refused.
        PelriVexLogin.sendCode("email", "code@example.com", "", "login", "");
        expect(1103, 110302);

        // Picks a wrong code that cannot equal the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        PelriVexLogin.mailCaptchaLogin("code@example.com", "000000".equals(code) ? "111111" : "000000", "");
        expect(1109, 110303);
        // The real code still works after the wrong attempt, so a failed try does not cancel it.
        PelriVexLogin.mailCaptchaLogin("code@example.com", code, "");
        assertEquals("code@example.com", expect(1109, 0).getString("email"));

        // Phone codes take the number and the country code "86" separately, and
        // StubServer.lastCode is looked up by the bare number.
        PelriVexLogin.sendCode("phone", "5550100", "86", "login", "");
        expect(1103, 0);
        PelriVexLogin.smsCaptchaLogin("5550100", StubServer.lastCode("5550100"), "86", "");
        expect(1108, 0);
    }

    @Test
    public void resetPasswordByMailAndSms() throws Exception {
        String code = sendMailCode("reset@example.com", "register");
        PelriVexLogin.register("reset@example.com", "old-pass", "", "", code, "", "", "");
        expect(1102, 0);

        // The reset code is requested inline with the "reset" scene; the login that follows with
        // "new-pass" shows the change reached the server.
        PelriVexLogin.mainResetPwd("reset@example.com", sendMailCode("reset@example.com", "reset"), "new-pass", "");
        expect(1110, 0);
        PelriVexLogin.login("reset@example.com", "new-pass", "");
        expect(1101, 0);

        // The phone path repeats the same steps, with register by number and smsResetPwd reporting
        // under 1111.
        PelriVexLogin.sendCode("phone", "5550111", "86", "register", "");
        expect(1103, 0);
        PelriVexLogin.register("5550111", "old-pass", "", "", StubServer.lastCode("5550111"), "86", "", "");
        expect(1102, 0);
        PelriVexLogin.sendCode("phone", "5550111", "86", "reset", "");
        expect(1103, 0);
        PelriVexLogin.smsResetPwd("5550111", "new-pass", StubServer.lastCode("5550111"), "86", "");
        expect(1111, 0);
        PelriVexLogin.login("5550111", "new-pass", "");
        expect(1101, 0);
    }

    @Test
    public void autoLoginRefreshesAnExpiredToken() throws Exception {
        String token = guestLogin().getString("access_token");
        // Expiring the token at once on the server forces autoLogin to refresh it, and the 1107
        // result must carry a different access token.
        StubServer.expireTokenIn(token, 0);

        PelriVexLogin.autoLogin();
        JSONObject result = expect(1107, 0);
        assertNotEquals(token, result.getString("access_token"));
    }

    @Test
    public void logoutClearsTheStoredAccount() throws Exception {
        String uid = guestLogin().getString("uid");
        // getLoginAccount reports the stored account under 1112, with the same uid as the login.
        PelriVexLogin.getLoginAccount();
        assertEquals(uid, expect(1112, 0).getString("uid"));

        PelriVexLogin.logout();
        expect(1104, 0);
        // The game hears of the logout before the session is cleared.
        TestHost.waitFor("cleared session", () -> PelriVexUserData.getInstance().getToken().isEmpty());
        // The refresh token is cleared along with the access token.
        assertEquals("", PelriVexUserData.getInstance().getRefreshToken());
        PelriVexLogin.getLoginAccount();
        // With no stored session, both getLoginAccount and autoLogin end in their own error codes
        // instead of contacting an account.
        expect(1112, 100006);
        PelriVexLogin.autoLogin();
        expect(1107, 100008);
    }

    @Test
    public void loggedOffAccountsAreReported() throws Exception {
        String uid = guestLogin().getString("uid");
        // The same guest account is first marked logoff-pending and then deleted on the server,
        // and each state gives the guest login its own code.
        StubServer.markLogoffPending(uid);
        guestLoginExpecting(130102);
        StubServer.markDeleted(uid);
        guestLoginExpecting(130103);
    }

    private static void guestLoginExpecting(int retCode) throws Exception {
        PelriVexLogin.login("Guest", "", "");
        expect(1101, retCode);
    }

    @Test
    public void guestBindsMailAndThirdPartyAccounts() throws Exception {
        guestLogin();
        String code = sendMailCode("bind@example.com", "bind");
        // A mail bind passes a JSON string as the third argument, holding the address and the
        // captcha issued for the "bind" scene.
        PelriVexLogin.bind("Customer", "", new JSONObject().put("email", "bind@example.com").put("captcha", code).toString());
        JSONObject bound = expect(1105, 0);
        assertEquals("Customer", bound.getString("channel"));
        assertEquals("bind@example.com", bound.getString("email"));
        // A second mail bind, using another address and a code the server never sent, is refused.
        PelriVexLogin.bind("Customer", "", new JSONObject().put("email", "other@example.com").put("captcha", "1").toString());
        expect(1105, 110113);

        // confirmBind straight after the refused bind fails with its own code. A successful bind
        // result from PelriVexBindUtils.bind then allows the next confirmBind to succeed.
        PelriVexLogin.confirmBind();
        expect(1106, 110114);
        // PelriVexBindUtils.bind is called directly with the method id, a Google id token and the
        // channel, so no Google screen is involved.
        PelriVexBindUtils.bind(1105, "google-id-token", "Google");
        // The game's adapter reads the user from every bind result.
        assertEquals(bound.getString("uid"), expect(1105, 0).getString("uid"));
        PelriVexLogin.confirmBind();
        expect(1106, 0);

        // The upgraded guest no longer logs in as a guest; another account can't take the bound one.
        guestLoginExpecting(110112);
        // Logging in by mail captcha switches to a different account, and binding the same Google
        // token from that account is refused with 100011.
        String other = sendMailCode("other@example.com", "login");
        PelriVexLogin.mailCaptchaLogin("other@example.com", other, "");
        expect(1109, 0);
        PelriVexBindUtils.bind(1105, "google-id-token", "Google");
        expect(1105, 100011);
    }
}
