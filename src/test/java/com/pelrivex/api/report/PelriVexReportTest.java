/*
 * Checks that a custom event from PelriVexReport reaches StubServer as a report carrying the
 * game's fields and the public IP. That IP is learned from a connectivity broadcast. A report
 * whose upload fails is stored in the Room database report.db, and a run of the DB timer from
 * ReportDBUtils sends it again and empties the table.
 */
package com.pelrivex.api.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.room.Room;

import com.pelrivex.TestHost;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.stubserver.StubServer;
import com.pelrivex.tools.report.ReportDBUtils;
import com.pelrivex.tools.report.ReportDao;
import com.pelrivex.tools.report.ReportDatabase;
import com.pelrivex.tools.report.ReportUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A custom event from PelriVexReport through libPelriVexCore, PelriVexReportLocal and ReportUtils
 * to the stand-in server's sdk/v1/report, with the public IP the last connectivity broadcast
 * gave; a failed one waits in the report database for the timer.
 */
@RunWith(RobolectricTestRunner.class)
public class PelriVexReportTest {

    /**
     * Matches on the event name, not the event type, so each of the two events can be counted
     * alone.
     */
    private static List<StubServer.Report> reported(String event) {
        return StubServer.reports().stream().filter(r -> event.equals(r.event)).toList();
    }

    @Test
    public void aCustomEventIsSentOrKeptUntilTheTimerResendsIt() throws Exception {
        TestHost.start();
        // The connectivity broadcast makes ReportUtils look up the public IP. Idling the main
        // looper delivers it, and the lookup finishes later, hence the wait.
        PelriVexSDK.getSDKActivity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.waitFor("public ip", () -> "127.0.0.1".equals(ReportUtils.getInstance().getIp()));
        PelriVexReport.reportEvent("open_shop", "shop", "{\"tab\":\"gems\"}");
        TestHost.waitFor("report", () -> reported("open_shop").size() == 1);
        StubServer.Report report = reported("open_shop").get(0);
        assertEquals("shop", report.eventType);
        JSONObject data = new JSONArray(report.data).getJSONObject(0);
        // All five fields are joined into one string so one assertion shows every mismatch.
        // game_id is 10001 and mediaid -1 for this host.
        assertEquals("gems shop open_shop 10001 -1", data.getString("tab") + " " + data.getString("event_type") + " "
                + data.getString("event") + " " + data.getString("game_id") + " " + data.getString("mediaid"));
        assertEquals("127.0.0.1", data.getString("ip"));

        // Exactly one upload fails, so open_bag goes to the database instead of the server.
        StubServer.failNextReports(1);
        PelriVexReport.reportEvent("open_bag", "shop", "{\"tab\":\"items\"}");
        // Builds a DAO over the same file name the SDK uses, so rows the SDK writes are visible
        // here.
        ReportDao stored = Room.databaseBuilder(PelriVexSDK.getSDKActivity(), ReportDatabase.class, "report.db")
                .build().reportDao();
        TestHost.waitFor("stored report", () -> stored.getAllReportData().size() == 1);
        assertEquals("open_bag", stored.getAllReportData().get(0).eventName);

        // A further run of the report timer, started at once as at the SDK's start.
        ReportDBUtils.getInstance().startDBTimer();
        // The resend counts only when the server has open_bag and its row is gone, which shows the
        // timer deletes what it delivered.
        TestHost.waitFor("resent report", () -> reported("open_bag").size() == 1 && stored.getAllReportData().isEmpty());
        assertEquals("items", new JSONArray(reported("open_bag").get(0).data).getJSONObject(0).getString("tab"));
    }
}
