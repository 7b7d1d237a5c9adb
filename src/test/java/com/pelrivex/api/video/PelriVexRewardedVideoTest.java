/*
 * Runs PelriVexRewardedVideo against the IronSource test class, whose fields record the key, user
 * id, shown placements and server parameters it was given. setUp waits until game init enables
 * rewarded video, logs in as guest and initialises with server s1. After that, every ad event
 * comes back on observer 1019 under the init call's methodId 1901. play runs the show by idling
 * the main looper, and the ad events are also checked as Adbehavior reports in StubServer.
 */
package com.pelrivex.api.video;

import static com.pelrivex.TestHost.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrivex.TestHost;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.stubserver.StubServer;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Rewarded video from its PelriVexRewardedVideo call through libPelriVexCore and IronSourceVideo
 * to the IronSource stand-in, and back on the video observer.
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexRewardedVideoTest {
    /**
     * The placement shown, and the server id appended to the uid in the user id.
     */
    private static final String PLAY = "{\"placement\":\"DailyReward\",\"server_id\":\"s1\"}";
    private String uid;

    @Before
    public void setUp() throws Exception {
        // No video is available during setUp, so init reports nothing beyond its own result. The
        // first test turns availability on afterwards.
        IronSource.setTestVideoAvailable(false);
        TestHost.start();
        PelriVexRewardedVideo.setRewardedVideoObserver(1019);
        TestHost.observe(1019);
        TestHost.waitFor("game_init", () -> SDKBaseInit.getInstance().isShowRewardedVideo());
        PelriVexLogin.login("Guest", "", "");
        uid = next(1001).getString("uid");

        PelriVexRewardedVideo.init("{\"server_id\":\"s1\"}");
        expect(1901, 0);
        assertEquals("example-ironsource-key", IronSource.appKey);
        // The IronSource user id is the uid joined to the server id, here uid_s1.
        assertEquals(uid + "_s1", IronSource.userId);
    }

    private static JSONObject expect(int methodId, int retCode) throws Exception {
        JSONObject result = next(1019);
        assertEquals(result.toString(), methodId, result.getInt("methodId"));
        assertEquals(result.toString(), retCode, result.getInt("retCode"));
        return result;
    }

    private static void play() {
        PelriVexRewardedVideo.play(PLAY);
        // The show runs on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLoadedVideoIsShownAndRewarded() throws Exception {
        IronSource.setTestVideoAvailable(true);
        // Turning availability on produces a 190101 event before any play.
        expect(1901, 190101);
        play();
        // Every ad event carries the init call's methodId.
        expect(1901, 190103);
        // After play the events come as 190103, 190106 and 190107, in that order.
        expect(1901, 190106);
        expect(1901, 190107);
        assertEquals("DailyReward", IronSource.shownPlacements.get(IronSource.shownPlacements.size() - 1));
        // The reward carries the same uid_s1 as its uid server parameter.
        assertEquals(uid + "_s1", IronSource.rewardedVideoServerParameters.get("uid"));
        TestHost.waitFor("ad reports", () -> StubServer.reports().stream()
                .filter(r -> "Adbehavior".equals(r.eventType)).map(r -> r.event).toList()
                .containsAll(List.of("AdAvailable", "AdStart", "AdOpened", "AdRewarded", "AdClosed")));
    }

    @Test
    public void withoutAVideoPlayIsRefused() throws Exception {
        play();
        // Without a video, play itself is refused under 1902 with 190108.
        JSONObject refused = expect(1902, 190108);
        assertEquals("The video could not be played", refused.getString("retMsg"));
    }
}
