/*
 * Exercises the SDK's login activity end to end under Robolectric. Each test makes an IntegrateApi
 * call (login, bind or user) and opens the resulting screen through LoginScreen. It then drives
 * the screen's pages and checks the methodId and retCode of the login callbacks, along with
 * toasts, dialogs and whether the screen finishes. Accounts are created through PelriVexLogin.
 * StubServer.lastCode gives the mail code that a send produced, and its mark methods change an
 * account's state before the next login. A fresh LoginScreen is built before each test and closed
 * after it.
 */
package com.pelrivex.integrate.activity;

import static com.pelrivex.integrate.LoginScreen.click;
import static com.pelrivex.integrate.LoginScreen.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.core.login.PelriVexBindUtils;
import com.pelrivex.integrate.LoginScreen;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.integrate.view.LoginAndBindView;
import com.pelrivex.integrate.view.n_login.ThirdChannelView;
import com.pelrivex.integrate.view.n_login.UserView;
import com.pelrivex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The login screen's jobs, from the IntegrateApi call that opens it through its views, the
 * account natives and the stand-in server, back to the game's callback and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexLoginActivityTest {
    private static final IntegrateApi API = IntegrateApi.getInstance();
    private LoginScreen s;

    @Before
    public void setUp() throws Exception {
        s = new LoginScreen();
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * Logs in as Guest without opening any screen and returns the uid from the 1101 callback.
     * Later steps use that account to bind, to open the user centre, or to mark it on the server.
     */
    private String guestLogin() throws Exception {
        PelriVexLogin.login("Guest", "", "");
        return s.expect(1101, 0).getString("uid");
    }

    /**
     * Types the address, taps the code button and consumes its 1103 success callback. It then
     * returns the code the server recorded for that address, so the caller can type it in.
     */
    private String mailCode(String mail) throws Exception {
        s.type(R.id.et_account, mail);
        s.click(R.id.btn_get_code);
        s.expect(1103, 0);
        return StubServer.lastCode(mail);
    }

    @Test
    public void autoLoginLogsInAsGuestThenWithTheSavedSession() throws Exception {
        // Automatic login is on, so no page needs a tap. The first call answers with 1101; the
        // second call, made once that session exists, answers with 1107. Both leave the screen
        // finishing.
        API.login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        PelriVexLoginActivity screen = s.open();
        // The orientation passed to login is applied to the activity as the matching ActivityInfo
        // value.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        s.expect(1101, 0);
        assertTrue(screen.isFinishing());

        API.login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        screen = s.open();
        s.expect(1107, 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestButtonLogsInOnceTheAgreementIsAccepted() throws Exception {
        // Passing false keeps the screen on the channel page, with no automatic login.
        API.login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT, false);
        PelriVexLoginActivity screen = s.open();
        assertTrue(s.page() instanceof ThirdChannelView);
        assertEquals(s.string(R.string.str_login_type), s.text(R.id.tv_login_type));

        // Until the agreement is accepted, tapping Guest only raises the agreement dialog.
        // noCallback confirms that no login result came back.
        s.tap("Guest");
        Dialog agreement = dialog();
        assertTrue(s.noCallback());
        // Accepting in the dialog closes it and also ticks the page's agreement checkbox.
        click(agreement, R.id.bt_ok);
        assertFalse(agreement.isShowing());
        assertTrue(((CheckBox) s.view(R.id.cb_agreement)).isChecked());

        // More, then fold: the folded list leaves out the Mail row.
        s.click(R.id.tv_more);
        s.click(R.id.tv_more);
        // With showGPCButton set to false in LoginScreen, the folded list holds exactly these
        // three labels.
        assertEquals(Arrays.asList("Google", "Facebook", "Line"), s.channels());
        s.click(R.id.tv_more);
        s.tap("Guest");
        s.expect(1101, 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mailCodeLogin() throws Exception {
        API.login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT, false);
        PelriVexLoginActivity screen = s.open();
        // With the agreement ticked first, tapping Mail goes straight to the mail page and shows
        // no dialog.
        s.click(R.id.cb_agreement);
        s.tap("Mail");
        assertTrue(s.page() instanceof LoginAndBindView);
        assertEquals(s.string(R.string.str_mail_login), s.text(R.id.tv_tip_type));

        String code = mailCode("player@example.com");
        assertEquals(s.string(R.string.str_code_has_send), ShadowToast.getTextOfLatestToast());
        // Right after a successful send, the code button shows the countdown text, starting at
        // 60s.
        assertEquals("60s", s.text(R.id.btn_get_code));
        // A failed login stops the countdown and leaves the code button working.
        s.type(R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        // Picks a code that must be wrong: 000000, or 111111 if 000000 happens to be the real
        // code. The login that follows fails with 1109 and 110303.
        s.click(R.id.btn_next);
        s.expect(1109, 110303);
        // The button answers again after the failure. The send yields a 1103 callback, here with
        // retCode 110302, rather than being held by the countdown.
        s.click(R.id.btn_get_code);
        s.expect(1103, 110302);
        s.type(R.id.et_code, code);
        s.click(R.id.btn_next);
        // The success payload carries the address that logged in, and the screen finishes.
        assertEquals("player@example.com", s.expect(1109, 0).getString("email"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void viewsCheckTheAgreementMailAndCodeBeforeAsking() throws Exception {
        API.login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT, false);
        s.open();
        // With the agreement unticked, tapping Mail opens the agreement dialog. Cancelling leaves
        // the box unticked and the channel page in place.
        s.tap("Mail");
        click(dialog(), R.id.bt_cancel);
        assertFalse(((CheckBox) s.view(R.id.cb_agreement)).isChecked());
        assertTrue(s.page() instanceof ThirdChannelView);

        s.click(R.id.cb_agreement);
        s.tap("Mail");
        // Each check below fails with a toast: first an empty address, then one without @, then a
        // missing code. noCallback at the end confirms that none of them produced a login
        // callback.
        s.click(R.id.btn_get_code);
        assertEquals(s.string(R.string.str_input_email_please), ShadowToast.getTextOfLatestToast());
        s.type(R.id.et_account, "player.example.com");
        s.click(R.id.btn_get_code);
        assertEquals(s.string(R.string.str_please_input_correct_email), ShadowToast.getTextOfLatestToast());
        // btn_next checks the address before the code, so the malformed address is still the
        // problem it reports.
        s.click(R.id.btn_next);
        assertEquals(s.string(R.string.str_please_input_correct_email), ShadowToast.getTextOfLatestToast());
        s.type(R.id.et_account, "player@example.com");
        s.click(R.id.btn_next);
        assertEquals(s.string(R.string.str_please_input_email_code), ShadowToast.getTextOfLatestToast());
        assertTrue(s.noCallback());
    }

    @Test
    public void bindPageBindsAMailAddressToTheGuest() throws Exception {
        // A bind needs a logged-in account, so a guest login comes first.
        guestLogin();
        API.bind(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        PelriVexLoginActivity screen = s.open();
        // The bind screen shows the bind title where the login screen shows str_login_type.
        assertEquals(s.string(R.string.str_bind_type), s.text(R.id.tv_login_type));
        // Unfolding and folding keep the bind list.
        s.click(R.id.tv_more);
        s.click(R.id.tv_more);
        // Unlike the login list, the bind list keeps Mail among its rows after folding.
        assertEquals(Arrays.asList("Google", "Facebook", "Line", "Mail"), s.channels());

        s.click(R.id.cb_agreement);
        s.tap("Mail");
        // On the bind page the mail form's next button reads as bind immediately. Success reports
        // 1105 with the bound address, shows the bind-success toast and finishes the screen.
        assertEquals(s.string(R.string.str_bind_immediately), s.text(R.id.btn_next));
        s.type(R.id.et_code, mailCode("guest@example.com"));
        s.click(R.id.btn_next);
        assertEquals("guest@example.com", s.expect(1105, 0).getString("email"));
        assertEquals(s.string(R.string.str_bind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void userCentreOfAGuestBindsAChannelWithConfirmation() throws Exception {
        guestLogin();
        API.user(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        PelriVexLoginActivity screen = s.open();
        // A guest's user centre offers account binding, and its function button leads to the bind
        // channel page.
        assertTrue(s.page() instanceof UserView);
        assertEquals(s.string(R.string.str_account_bind), s.text(R.id.tv_func));
        s.click(R.id.iv_func);
        assertEquals(s.string(R.string.str_bind_type), s.text(R.id.tv_login_type));

        // The mail page's row of channels: Google, as its sign-in gives the token back.
        s.click(R.id.cb_agreement);
        s.tap("Mail");
        ((ViewGroup) s.view(R.id.rv_login)).getChildAt(1).performClick();
        // After the row is clicked, the sign-in result is handed to PelriVexBindUtils.bind as a
        // token. That gives the 1105 bind callback and then 1106, both with retCode 0.
        PelriVexBindUtils.bind(1105, "google-id-token", "Google");
        s.expect(1105, 0);
        s.expect(1106, 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void userCentreCopiesTheServiceMailAndLogsOut() throws Exception {
        // Logs in by mail with no screen: the code is sent, read back from StubServer and used to
        // log in. The user centre then shows that address as the account ID.
        PelriVexLogin.sendCode("email", "player@example.com", "", "login", "");
        s.expect(1103, 0);
        PelriVexLogin.mailCaptchaLogin("player@example.com", StubServer.lastCode("player@example.com"), "");
        s.expect(1109, 0);
        API.user(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        s.open();
        assertEquals(s.string(R.string.str_account) + "ID: player@example.com", s.text(R.id.tv_id));

        // The service button opens a dialog showing the service address. OK copies that text to
        // the clipboard and closes the dialog.
        s.click(R.id.iv_service);
        Dialog mail = dialog();
        assertEquals("service@example.com", ((TextView) mail.findViewById(R.id.tv_alert_text)).getText().toString());
        click(mail, R.id.bt_ok);
        ClipboardManager clipboard = (ClipboardManager) s.host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(mail.isShowing());

        // For a mail account the function button reads as change account. Tapping it logs out with
        // 1104 and brings back the login channel page.
        assertEquals(s.string(R.string.str_change_account), s.text(R.id.tv_func));
        s.click(R.id.iv_func);
        s.expect(1104, 0);
        assertEquals(s.string(R.string.str_login_type), s.text(R.id.tv_login_type));
    }

    @Test
    public void logoffDialogsOfferServiceAndAccountSwitch() throws Exception {
        // Marks the guest as pending logoff on the server. The next Guest login then fails with
        // 130102 and shows a logoff dialog naming the login type.
        String uid = guestLogin();
        StubServer.markLogoffPending(uid);
        API.login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT, false);
        s.open();
        s.click(R.id.cb_agreement);
        s.tap("Guest");
        s.expect(1101, 130102);
        Dialog logoff = dialog();
        // The dialog's label is the login-type string, then a full-width colon, then the channel
        // name.
        assertEquals(s.string(R.string.str_login_type) + "：Guest",
                ((TextView) logoff.findViewById(R.id.tv_name)).getText().toString());
        // The service icon closes the logoff dialog and opens the service-mail dialog, which
        // cancel closes.
        click(logoff, R.id.iv_line_service);
        assertFalse(logoff.isShowing());
        Dialog mail = dialog();
        assertEquals("service@example.com", ((TextView) mail.findViewById(R.id.tv_alert_text)).getText().toString());
        click(mail, R.id.bt_cancel);
        assertFalse(mail.isShowing());

        // The same login raises the same dialog again, and its switch button logs out with 1104
        // success.
        s.tap("Guest");
        s.expect(1101, 130102);
        click(dialog(), R.id.iv_switch);
        s.expect(1104, 0);

        // Once the account is marked deleted, the login reports 130103 instead of 130102.
        StubServer.markDeleted(uid);
        s.tap("Guest");
        s.expect(1101, 130103);
        Dialog done = dialog();
        // This dialog's switch button closes it and still produces a logout callback, which the
        // next line expects with 100006.
        click(done, R.id.iv_switch);
        assertFalse(done.isShowing());
        // The switch above already ended the session.
        s.expect(1104, 100006);
    }

    @Test
    public void bindOfAnAccountAwaitingDeletionShowsItsDialog() throws Exception {
        // Binding an account that is pending logoff reports 1105 with 130104 and shows the bind
        // logoff dialog. That dialog's switch button closes it and logs out.
        StubServer.markLogoffPending(guestLogin());
        API.bind(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        s.open();
        s.click(R.id.cb_agreement);
        s.tap("Mail");
        s.type(R.id.et_code, mailCode("late@example.com"));
        s.click(R.id.btn_next);
        s.expect(1105, 130104);
        Dialog bindLogoff = dialog();
        click(bindLogoff, R.id.iv_switch);
        assertFalse(bindLogoff.isShowing());
        s.expect(1104, 0);
    }
}
