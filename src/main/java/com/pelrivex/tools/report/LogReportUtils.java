/*
 * Sends one-off client log events straight to the clientReport endpoint. reportLogData stamps
 * shared SDK, device and user fields onto the caller's JSONObject via addBaseParams, adds
 * event_time, wraps the object in a one-element JSON array and passes the array text to
 * realReportData for posting. Failures at every step are only logged, and nothing here keeps the
 * event for a later retry.
 */
package com.pelrivex.tools.report;

import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.AppTools;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.tools.net.HttpFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogReportUtils {

    private LogReportUtils() {
    }

    /**
     * The nested class is loaded on the first getInstance call, so the instance is built lazily
     * and class initialisation makes sure it is built once.
     */
    private static class Holder {
        static LogReportUtils instance = new LogReportUtils();
    }

    public static LogReportUtils getInstance() {
        return Holder.instance;
    }

    /**
     * Alters the caller's jsonObject in place, and any exception is caught and logged, so callers
     * never see a failure.
     */
    public void reportLogData(JSONObject jsonObject, String eventType, String eventName) {
        try {
            addBaseParams(jsonObject);
            jsonObject.put("event_time", PelriVexUserData.getInstance().getCurrentTimeMillis());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            PelriVexLog.i("report log data : " + jsonArray);
            realReportData(jsonArray.toString(), eventType, eventName);
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }

    /**
     * Each put replaces a same-named key the caller set, and uid is added only while the user is
     * logged in. One try covers all puts, so an exception stops at that key and later fields are
     * left out.
     */
    private void addBaseParams(JSONObject jsonObject) {
        try {
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("traceId", SDKBaseInit.getInstance().getTraceId());
            jsonObject.put("channel", SDKBaseInit.getInstance().getChannelId());
            jsonObject.put("event_type", "client");
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            if (PelriVexUserData.getInstance().getIsLogin()) {
                jsonObject.put("uid", PelriVexUserData.getInstance().getUid());
            }
            jsonObject.put("sdk_version", PelriVexConfig.SDK_VERSION_1);
            jsonObject.put("network", ReportUtils.getInstance().getNetwork());
            jsonObject.put("game_version", AppTools.getVersionName());
            jsonObject.put("device_model", AppTools.getPhoneModel());
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
            jsonObject.put("system_version", "Android" + AppTools.getPhoneOSVersion());
            jsonObject.put("mediaid", ReportUtils.getInstance().getMediaid());
            jsonObject.put("country", PelriVexUserData.getInstance().getRegion());
            jsonObject.put("ip", ReportUtils.getInstance().getIp());
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }

    private void realReportData(String reportData, String eventType, String eventName) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("event", eventName);
        eventMap.put("event-type", "client");
        // The array text goes through getRsaEncrypt and then getEncrypyJSON, and the header map
        // carries the event name and the fixed type client.
        String newReportData = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(reportData));

        HttpFactory.getInstance().postReportRequest(HttpConfig.getInstance().getSDKUrl("clientReport"), newReportData, eventMap, new NetResponeCallback() {
            @Override
            public void onSuccess(String result) {
                PelriVexLog.i("report log success.");
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("report log failed.  code : " + code + "    msg : " + msg);
            }
        });
    }


}
