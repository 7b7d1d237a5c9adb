/*
 * Follows each PelriVexPush job from the call to the PushEndpoints record and to
 * FirebaseMessaging's topic set, then back as a JSON result on observer 1009. Every result names
 * its job by methodId, 1801 to 1807, and expect checks methodId and retCode together. Login state
 * and the Play services status set through GoogleApiAvailability decide whether a job is refused.
 * The last test delivers a Firebase messaging intent to the service the manifest resolves and
 * reads the forwarded message.
 */
package com.pelrivex.api.push;

import static com.pelrivex.TestHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pelrivex.TestHost;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.stubserver.PushEndpoints;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/**
 * Each push job from its PelriVexPush call through libPelriVexCore and FirebasePush to the
 * stand-in server's firebase/v1 endpoints, and back on the push observer.
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexPushTest {
    /**
     * The host activity from TestHost.start. The message test uses it for the package name and for
     * resolving the service.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestHost.start();
        PelriVexPush.setPushObserver(1009);
        TestHost.observe(1009);
        // Status 0 makes Play services available by default. The second test switches it to 1 part
        // way through.
        GoogleApiAvailability.setTestStatus(0);
    }

    private static JSONObject expect(int methodId, int retCode) throws Exception {
        JSONObject result = next(1009);
        assertEquals(result.toString(), methodId, result.getInt("methodId"));
        assertEquals(result.toString(), retCode, result.getInt("retCode"));
        return result;
    }

    /**
     * Login answers arrive on 1001, not on the push observer. The uid is the key under which
     * PushEndpoints stores the token.
     */
    private static String guestLogin() throws Exception {
        PelriVexLogin.login("Guest", "", "");
        return next(1001).getString("uid");
    }

    @Test
    public void tokenTagsAndTopicsReachTheServer() throws Exception {
        String uid = guestLogin();
        PelriVexPush.registerPushToken();
        expect(1801, 0);
        // The server must hold the very token FirebaseMessaging hands out for this uid.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), PushEndpoints.pushToken(uid));

        PelriVexPush.setPushTag("news");
        expect(1802, 0);
        // A tag reaches both the server's tag set and FirebaseMessaging's topics, and deleting it
        // clears both.
        assertEquals(Set.of("news"), PushEndpoints.pushTags());
        assertTrue(FirebaseMessaging.topics.contains("news"));
        PelriVexPush.deletePushTag("news");
        expect(1803, 0);
        assertTrue(PushEndpoints.pushTags().isEmpty());

        PelriVexPush.addPushTopic("guild-7");
        expect(1804, 0);
        PelriVexPush.getUserTopics();
        // The topic list comes back as a JSON array under topic_list.
        assertEquals("[\"guild-7\"]", expect(1806, 0).getJSONArray("topic_list").toString());
        PelriVexPush.deletePushTopic("guild-7");
        expect(1805, 0);
        PelriVexPush.getUserTopics();
        assertEquals(0, expect(1806, 0).getJSONArray("topic_list").length());
        assertTrue(FirebaseMessaging.topics.isEmpty());
    }

    @Test
    public void loggedOutUsersAndDevicesWithoutPlayServicesAreTurnedAway() throws Exception {
        guestLogin();
        PelriVexLogin.logout();
        next(1001);
        // The logout result arrives on 1001 before the login flag is cleared, so the test polls
        // the flag.
        TestHost.waitFor("logged out", () -> !PelriVexUserData.getInstance().getIsLogin());
        PelriVexPush.registerPushToken();
        // Logged out, the token and all topic jobs are answered 100006.
        expect(1801, 100006);
        PelriVexPush.addPushTopic("guild-7");
        expect(1804, 100006);
        PelriVexPush.deletePushTopic("guild-7");
        expect(1805, 100006);
        PelriVexPush.getUserTopics();
        expect(1806, 100006);

        GoogleApiAvailability.setTestStatus(1); // SERVICE_MISSING
        PelriVexPush.setPushTag("news");
        // setPushTag is answered 180301 here even though the player is still logged out.
        expect(1802, 180301);
        guestLogin();
        PelriVexPush.registerPushToken();
        expect(1801, 180301);
        // Only the server is asked for the topic list.
        PelriVexPush.getUserTopics();
        // After logging in again without Play services the token is still refused, yet the topic
        // list succeeds. FirebaseMessaging gains no topics.
        expect(1806, 0);
        assertTrue(FirebaseMessaging.topics.isEmpty());
    }

    @Test
    public void anIncomingMessageReachesTheGame() throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName())
                .putExtra("gcm.notification.title", "Event").putExtra("gcm.notification.body", "Double drops tonight");
        // The manifest routes the message to the SDK's service.
        ResolveInfo service = activity.getPackageManager().resolveService(message, 0);
        // The service class is loaded by the name the package manager resolved and started once
        // with the message intent.
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(android.app.Service.class), message)
                .create().startCommand(0, 1);

        // The result for 1807 carries the gcm.notification title and body unchanged.
        JSONObject push = expect(1807, 0);
        assertEquals("Event", push.getString("title"));
        assertEquals("Double drops tonight", push.getString("body"));
    }
}
