/*
 * One reportable event record. getReportJson builds the upload body from the data JSON plus a few
 * of these fields; the other fields are not included in it.
 */
package com.pelrivex.base.entity;

import com.pelrivex.base.PelriVexLog;

import org.json.JSONObject;

public class CustomReportData {

    public String game_id;
    public String device_id;
    public String system;
    public String platform = "";
    public String devices;
    public String network;
    public String editions;
    public String event_type;
    public String event;
    /**
     * Must hold the text of a JSON object, because getReportJson parses it as the base of the
     * report.
     */
    public String data;
    public String sdk_edition;
    public String uid;
    public String mediaid;
    public long date;
    public String ip = "null";
    public String region_id = "null";
    /**
     * 是否上报过了
     */
    public boolean isReported = false;

    /**
     * The date, event_type, event and uid keys overwrite any same-named keys already in data. Data
     * that is null or not object JSON is logged, and null is returned.
     */
    public JSONObject getReportJson() {
        try {
            JSONObject object = new JSONObject(data);
            object.put("date", date);
            object.put("event_type", event_type);
            object.put("event", event);
            object.put("uid", uid);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            PelriVexLog.e(e.getMessage());
        }
        return null;
    }


}
