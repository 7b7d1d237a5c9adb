/*
 * Covers PelriVexUser's friend list and message sending, with answers read from observer 1006. The
 * friend list is taken from StubServer for the account that logged in last. sendMessage builds SMS
 * or mail intents from the message's title and content, and TestHost.nextStarted returns the
 * intent it starts. A channel other than SMS or EMAIL is answered as a parameter error.
 */
package com.pelrivex.api.user;

import static com.pelrivex.TestHost.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcelable;

import com.pelrivex.TestHost;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.stubserver.StubServer;
import com.pelrivex.stubserver.UserEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PelriVexUser.getFriendsList and sendMessage through libPelriVexCore and PelriVexUserUtils to
 * the stand-in server or the system's composers, and back on observer 1006. (share: XSdkTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexUserTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        PelriVexUser.setUserObserver(1006);
        TestHost.observe(1006);
    }

    private static JSONObject expect(int methodId, int retCode) throws Exception {
        JSONObject result = next(1006);
        assertEquals(result.toString(), methodId, result.getInt("methodId"));
        assertEquals(result.toString(), retCode, result.getInt("retCode"));
        return result;
    }

    @Test
    public void friendsComeFromTheLoggedInAccount() throws Exception {
        // An email account is created through a sent code, so two different uids exist to be made
        // friends.
        PelriVexLogin.sendCode("email", "friend@example.com", "", "login", "");
        next(1001);
        PelriVexLogin.mailCaptchaLogin("friend@example.com", StubServer.lastCode("friend@example.com"), "");
        String friend = next(1001).getString("uid");
        // The guest login comes last, making the guest the current account whose friends are
        // listed.
        PelriVexLogin.login("Guest", "", "");
        String guest = next(1001).getString("uid");

        PelriVexUser.getFriendsList();
        // Before addFriends the list is present but empty.
        assertEquals(0, expect(1601, 0).getJSONObject("friends").getJSONArray("list").length());
        UserEndpoints.addFriends(guest, friend);
        PelriVexUser.getFriendsList();
        JSONObject result = expect(1601, 0);
        assertEquals("Friend list loaded", result.getString("retMsg"));
        JSONArray list = result.getJSONObject("friends").getJSONArray("list");
        assertEquals(friend, list.getJSONObject(0).getString("uid"));

        // After StubServer.reset the same call is refused with 100006.
        StubServer.reset();
        PelriVexUser.getFriendsList();
        expect(1601, 100006);
    }

    @Test
    public void messagesOpenTheSmsOrMailComposer() throws Exception {
        String message = "{\"title\":\"Join me\",\"content\":\"Guild 7 needs you\"}";
        // A single SMS channel opens the SMS composer directly. The content goes into sms_body and
        // the title is not used.
        PelriVexUser.sendMessage(message, "SMS");
        expect(1602, 0);
        Intent sms = TestHost.nextStarted();
        assertEquals(Intent.ACTION_SENDTO + " smsto: Guild 7 needs you",
                sms.getAction() + " " + sms.getDataString() + " " + sms.getStringExtra("sms_body"));

        // A JSON array of channels opens a chooser. SMS is its main intent and mail is among the
        // initial intents, with the title as subject and the content as text.
        PelriVexUser.sendMessage(message, "[\"SMS\",\"EMAIL\"]");
        expect(1602, 0);
        Intent chooser = TestHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("smsto:", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent mail = (Intent) others[0];
        assertEquals("mailto: Join me Guild 7 needs you", mail.getDataString() + " "
                + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));

        PelriVexUser.sendMessage(message, "FAX");
        // The unknown channel FAX is answered -100000 with the message Parameter error.
        assertEquals("Parameter error", expect(1602, -100000).getString("retMsg"));
    }
}
