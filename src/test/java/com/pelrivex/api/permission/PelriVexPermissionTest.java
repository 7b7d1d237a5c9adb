/*
 * Drives PelriVexPermission's request, check and settings calls end to end under Robolectric and
 * reads every answer as JSON from observer 1003. Each test issues a call and takes the
 * PelriVexDynamicPermissionActivity it starts with startNext. It then moves that activity through
 * pause, the permission callback and resume with Robolectric shadows, and decodes the result with
 * statuses. The request test also waits for the per-answer auth reports collected by StubServer.
 */
package com.pelrivex.api.permission;

import static com.pelrivex.TestHost.next;
import static com.pelrivex.TestHost.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.pelrivex.TestHost;
import com.pelrivex.permission.PelriVexDynamicPermissionActivity;
import com.pelrivex.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * PelriVexPermission calls through libPelriVexCore and PermissionUtils to the permission
 * activity, which answers on observer 1003 with a status per permission code.
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexPermissionTest {
    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // Both registrations come before any call, so the first result sent to 1003 is already
        // queued for next.
        PelriVexPermission.setPermissionObserver(1003);
        TestHost.observe(1003);
    }

    /** The result's status per type, after checking methodId and retCode. */
    private static Map<String, Integer> statuses(int methodId) throws Exception {
        JSONObject result = next(1003);
        // The whole JSON is the failure message, so a wrong methodId shows which result arrived
        // instead.
        assertEquals(result.toString(), methodId, result.getInt("methodId"));
        assertEquals(0, result.getInt("retCode"));
        JSONArray list = result.getJSONArray("permission_result");
        Map<String, Integer> statuses = new HashMap<>();
        // Builds a map from type to status. A type listed twice keeps its last status. A type
        // missing from the list gives null, and the callers' int casts would throw on it.
        for (int i = 0; i < list.length(); i++) {
            statuses.put(list.getJSONObject(i).getString("type"), list.getJSONObject(i).getInt("status"));
        }
        return statuses;
    }

    @Test
    public void requestReportsThePlayersAnswer() throws Exception {
        PelriVexPermission.requestPermission("102,126");
        // The two codes map to one system permission each, which is why exactly two permissions
        // are asked.
        ActivityController<PelriVexDynamicPermissionActivity> controller = startNext(PelriVexDynamicPermissionActivity.class);
        PelriVexDynamicPermissionActivity asking = controller.get();
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);

        // The system's dialog covers the screen; the player allows reading the phone state and
        // refuses notifications.
        controller.pause();
        // The shadow application is granted READ_PHONE_STATE too, so the platform's state agrees
        // with the answer array built next.
        shadowOf(asking.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            answers[i] = asked[i].equals(Manifest.permission.READ_PHONE_STATE)
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        asking.onRequestPermissionsResult(1, asked, answers);
        controller.resume();
        // Status 1 marks a granted permission and 2 a refused one: 102 was answered as granted,
        // 126 as denied.
        Map<String, Integer> statuses = statuses(1201);
        assertEquals(1, (int) statuses.get("102"));
        assertEquals(2, (int) statuses.get("126"));
        assertTrue(asking.isFinishing());

        // The resume after the answer reports nothing more: the next result is the next call's.
        PelriVexPermission.checkPermission("");
        // Had the resume reported the request again, this next would return 1201 instead of the
        // check's 1202.
        assertEquals(1202, next(1003).getInt("methodId"));

        // Each answer of a request is reported to the server.
        TestHost.waitFor("auth reports", () -> StubServer.reports().stream()
                .filter(r -> "auth".equals(r.eventType)).count() == 2);
    }

    @Test
    public void checkMarksUndeclaredAndUnknownCodesAndSettingsRecheckOnReturn() throws Exception {
        // An empty code list is answered with methodId 1202 and retCode 120001.
        PelriVexPermission.checkPermission("");
        JSONObject empty = next(1003);
        assertEquals(1202, empty.getInt("methodId"));
        assertEquals(120001, empty.getInt("retCode"));

        // CAMERA (101) is not in the manifest; 999 is no permission code.
        PelriVexPermission.checkPermission("102,101,999");
        // The activity has to run for the check to answer. The answer maps 102 to 2 because it is
        // not granted yet, 101 to 4 and 999 to 5.
        startNext(PelriVexDynamicPermissionActivity.class);
        Map<String, Integer> statuses = statuses(1202);
        assertEquals(2, (int) statuses.get("102"));
        assertEquals(4, (int) statuses.get("101"));
        assertEquals(5, (int) statuses.get("999"));

        PelriVexPermission.gotoSetting("102");
        ActivityController<PelriVexDynamicPermissionActivity> settings = startNext(PelriVexDynamicPermissionActivity.class);
        // gotoSetting sends the player to the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings.get()).getNextStartedActivity().getAction());
        // The player allows it in the settings and comes back.
        shadowOf(settings.get().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The pause and resume stand for leaving settings and coming back. On resume 102 is
        // checked again and reported under 1203, now as 1.
        settings.pause().resume();
        assertEquals(1, (int) statuses(1203).get("102"));
    }
}
