/*
 * Holds one process-wide object that builds payment-stage log records as JSON and passes them to a
 * registered IYWGameLog sink. The sink is registered through setIywGameLog. Each reportPayLog call
 * then wraps the stage, message, code and optional extra data into one object and forwards it.
 * Records are dropped silently while no sink is set.
 */
package com.ixlefen.channel.huawei.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YWGamePayCore {
    private YWGamePayCore(){}
    public static YWGamePayCore getInstance(){
        return Holder.instance;
    }
    /**
     * The holder class loads only when getInstance first reads it, so the single instance is
     * created lazily and once.
     */
    private static class Holder{
        private static final YWGamePayCore instance = new YWGamePayCore();
    }

    private String traceId;
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }


    private IYWGameLog iywGameLog;

    public IYWGameLog getIywGameLog() {
        return iywGameLog;
    }

    public void setIywGameLog(IYWGameLog iywGameLog) {
        this.iywGameLog = iywGameLog;
    }

    public void reportPayLog(String stage, String msg, int code) {
        reportPayLog(stage, msg, code, null);
    }

    /**
     * The extra object is nested in a one-element array under "ext". A JSONException from any put
     * is rethrown as an unchecked RuntimeException.
     */
    public void reportPayLog(String stage, String msg, int code, JSONObject extJSON) {
        try {
            JSONObject log = new JSONObject();
            log.put("event", "pay");
            log.put("stage", stage);
            log.put("msg", msg);
            log.put("code", code);
            if (extJSON != null) {
                JSONArray ext = new JSONArray();
                ext.put(extJSON);
                log.put("ext", ext);
            }
            if (iywGameLog != null) {
                iywGameLog.payLog(log, "pay", stage);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
