/*
 * Calls each PelriVexSDKUtils query and reads its JSON answer from observer 1005, with expect
 * checking methodId and retCode. Server data is seeded through SdkEndpoints before a call: a
 * region per IP, notices per server and language, documents per kind and language, and a survey
 * count. The tests show which queries work without a login and which are refused with 100006.
 */
package com.pelrivex.api.sdkutils;

import static com.pelrivex.TestHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelrivex.TestHost;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.stubserver.SdkEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PelriVexSDKUtils calls through libPelriVexCore and SDKUtils to the stand-in server's sdk/v1
 * endpoints, answered on observer 1005.
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexSDKUtilsTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        PelriVexSDKUtils.setSDKUtilsObserver(1005);
        TestHost.observe(1005);
    }

    private static JSONObject expect(int methodId, int retCode) throws Exception {
        JSONObject result = next(1005);
        assertEquals(result.toString(), methodId, result.getInt("methodId"));
        assertEquals(result.toString(), retCode, result.getInt("retCode"));
        return result;
    }

    /**
     * Login answers arrive on 1001. Its retCode is checked so a later refusal cannot be blamed on
     * a failed login.
     */
    private static void guestLogin() throws Exception {
        PelriVexLogin.login("Guest", "", "");
        assertEquals(0, next(1001).getInt("retCode"));
    }

    @Test
    public void deviceIdAndTheRegionOfTheLogin() throws Exception {
        PelriVexSDKUtils.getDeviceId();
        String deviceId = expect(1406, 0).getString("device_id");
        assertFalse(deviceId.isEmpty());
        // The device id must be non-empty and must equal PelriVexConfig.DEVICE_ID.
        assertEquals(PelriVexConfig.DEVICE_ID, deviceId);

        SdkEndpoints.setRegion("127.0.0.1", "JP", "392");
        guestLogin();
        PelriVexSDKUtils.getIpRegionId();
        JSONObject region = expect(1404, 0);
        assertEquals("JP", region.getString("region"));
        assertEquals("392", region.getString("region_id"));
    }

    @Test
    public void noticesAndDocumentsOrNoData() throws Exception {
        SdkEndpoints.addNotice("s1", "en", "Maintenance", "Servers restart at 10:00.");
        PelriVexSDKUtils.requestNoticeData("s1", "en");
        JSONObject notice = expect(1401, 0).getJSONArray("notice_result").getJSONObject(0);
        assertEquals("Maintenance", notice.getString("title"));
        PelriVexSDKUtils.requestNoticeData("s1", "ja");
        // A notice exists only for en, so asking in ja is answered 140001.
        expect(1401, 140001);

        SdkEndpoints.putDocument("privacy", "en", "Privacy Policy", "We keep your account data.");
        PelriVexSDKUtils.requestPrivacyData("JP", "en");
        JSONObject privacy = expect(1402, 0);
        assertEquals("Privacy Policy", privacy.getString("name"));
        assertEquals("We keep your account data.", privacy.getString("content"));
        PelriVexSDKUtils.requestAgreementData("JP", "en");
        // Only a privacy document was stored, so the agreement lookup for the same region and
        // language gets 140001.
        expect(1403, 140001);
    }

    @Test
    public void questionnaireCountNeedsLogin() throws Exception {
        PelriVexSDKUtils.getQuestionnaireNum("s1", "V1.0", "en", "role-1");
        // Before any login the questionnaire count is refused with 100006.
        expect(1405, 100006);

        guestLogin();
        SdkEndpoints.setSurveys("s1", 2);
        PelriVexSDKUtils.getQuestionnaireNum("s1", "V1.0", "en", "role-1");
        assertEquals(2, expect(1405, 0).getInt("num"));
    }
}
