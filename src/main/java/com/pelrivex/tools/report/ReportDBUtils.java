/*
 * Keeps report events in a local Room table and resends them on a timer. saveDataToDB queues a row
 * with a retry count of zero. startDBTimer runs opReportDataFromDB at once and then every
 * loop_time milliseconds, posting stored rows two seconds apart. A successful post deletes the
 * row. A failure appends the message and raises the count until it reaches loop_count, after which
 * the row goes to the backup endpoint. Backup failures raise error_count, and once it exceeds
 * MAX_ERROR_COUNT each pass stops before sending.
 */
package com.pelrivex.tools.report;

import androidx.room.Room;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDBUtils {

    /**
     * Built only when an SDK activity exists at construction; otherwise it stays null.
     */
    private ReportDatabase reportDatabase;
    private static volatile ReportDBUtils instance;
    /**
     * Tasks on one Timer run one after another on its thread, so a slow pass delays the next.
     */
    private Timer timer = new Timer();
    private static final String REPORT_LOOP_TIME = "REPORT_LOOP_TIME";
    private static final String REPORT_LOOP_COUNT = "REPORT_LOOP_COUNT";
    private static final int MAX_ERROR_COUNT = 10;
    /**
     * Minutes from config, clamped to at least 5, then turned into milliseconds: a configured 3
     * becomes 5, then 5 * 60 * 1000 = 300000 ms.
     */
    private int loop_time = 5;
    /**
     * Number of failed normal sends allowed before backup, at least 1; if reading config throws,
     * it becomes 3.
     */
    private int loop_count = 1;
    private int error_count = 0;


    private ReportDBUtils() {
        if (PelriVexSDK.getSDKActivity() != null) {
            reportDatabase = Room.databaseBuilder(PelriVexSDK.getSDKActivity(), ReportDatabase.class, "report.db").build();
            try {
                loop_time = Integer.parseInt(NotifyCallback.getConfigValue("BaseSetting", REPORT_LOOP_TIME));
                loop_count = Integer.parseInt(NotifyCallback.getConfigValue("BaseSetting", REPORT_LOOP_COUNT));
                if (loop_time < 5) {
                    loop_time = 5;
                }
                if (loop_count < 1) {
                    loop_count = 1;
                }
            } catch (Exception e) {
                PelriVexLog.e(e.getMessage());
                loop_time = 5;
                loop_count = 3;
            }
        }
        loop_time = loop_time * 60 * 1000;
    }

    /**
     * Double-checked creation, where the volatile field lets the unlocked first check see a fully
     * built instance.
     */
    public static ReportDBUtils getInstance() {
        if (instance == null) {
            synchronized (ReportUtils.class) {
                if (instance == null) {
                    instance = new ReportDBUtils();
                }
            }
        }
        return instance;
    }

    public void saveDataToDB(String data, String errorMsg, String eventType, String eventName) {
        synchronized (ReportDBUtils.class) {
            ReportData reportData = new ReportData(data, 0, eventType, eventName, errorMsg);
            reportDatabase.reportDao().insertReportData(reportData);
        }
    }

    private void deleteReportData(ReportData reportData) {
        synchronized (ReportDBUtils.class) {
            reportDatabase.reportDao().delete(reportData);
        }
    }

    public void startDBTimer() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                opReportDataFromDB();
            }
        }, 0, loop_time);
    }

    /**
     * The table is read once per pass, so rows saved meanwhile wait for the next pass. Each row
     * first waits two seconds and is then checked against error_count, so n rows take at least 2n
     * seconds unless that check stops the pass. Any exception, including an interrupt, ends the
     * pass.
     */
    private void opReportDataFromDB() {
        try {
            List<ReportData> reportDataList = reportDatabase.reportDao().getAllReportData();
            PelriVexLog.i("opReportDataFromDB 数据库条数" + reportDataList.size());
            for (ReportData reportData : reportDataList) {
                Thread.sleep(2000);
                if (error_count > MAX_ERROR_COUNT) {
                    break;
                }
                realReportData(reportData);
            }
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }

    /**
     * Trace with loop_count 1: a first failure finds reportNum 0 < 1, so reportNum becomes 1 and
     * the message is appended. On the next pass a second failure finds 1 >= 1 and the row goes to
     * backup.
     */
    private void realReportData(ReportData reportData) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("event-type", reportData.eventType);
        eventMap.put("event", reportData.eventName);

        PelriVexLog.i("report : " + reportData.reportData);
        String newReportData = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(reportData.reportData));
        HttpFactory.getInstance().postReportRequest(HttpConfig.getInstance().getSDKUrl(HttpConstant.HTTP_REPORT), newReportData, eventMap, new NetResponeCallback() {
            @Override
            public void onSuccess(String result) {
                deleteReportData(reportData);
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("report failed.  code : " + code + "    msg : " + msg);
                if (reportData.reportNum >= loop_count) {
                    backupReportData(reportData);
                } else {
                    reportData.errorMsg += "," + msg;
                    reportData.reportNum += 1;
                    reportDatabase.reportDao().updateReportData(reportData);
                }
            }
        });
    }

    /**
     * Puts the stored array text under json_data beside the collected error messages and posts it
     * without the encryption used for normal sends. If building fails, for example when the text
     * is not a JSON array, an empty string is posted.
     */
    private void backupReportData(ReportData reportData) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("event-type", "backupReport");
        eventMap.put("event", "errorData");
        String newReportData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_time", PelriVexUserData.getInstance().getCurrentTime());
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("event_type", "backupReport");
            jsonObject.put("event", "errorData");
            jsonObject.put("json_data", new JSONArray(reportData.reportData));
            jsonObject.put("error_describe", reportData.errorMsg);
            newReportData = jsonObject.toString();
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }

        PelriVexLog.i("backup report : " + newReportData);
        HttpFactory.getInstance().postReportRequest(HttpConfig.getInstance().getSDKUrl(HttpConstant.HTTP_BACKUP_REPORT), newReportData, eventMap, new NetResponeCallback() {
            @Override
            public void onSuccess(String result) {
                deleteReportData(reportData);
            }

            @Override
            public void onFailed(int code, String msg) {
                // The row is kept with reportNum raised, so while it is at or above loop_count
                // each later normal failure sends it to backup again.
                error_count++;
                PelriVexLog.e("report failed.  code : " + code + "    msg : " + msg);
                reportData.errorMsg += "," + msg;
                reportData.reportNum += 1;
                reportDatabase.reportDao().updateReportData(reportData);
            }
        });

    }
}
