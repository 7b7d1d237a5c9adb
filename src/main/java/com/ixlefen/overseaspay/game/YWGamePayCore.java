/*
 * A process-wide singleton, created lazily through a holder class, that stores a trace id, a pay
 * URL override and a pay log sink. HostUrls reads the pay URL to replace its G-pay base URLs.
 * reportPayLog turns a stage, a message and a code into a JSON event and hands it to the
 * registered IYWGameLog, if one is set.
 */
package com.ixlefen.overseaspay.game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YWGamePayCore {

    private String traceId;
    private String payUrl;
    private IYWGameLog iywGameLog;

    public IYWGameLog getIywGameLog() {
        return iywGameLog;
    }

    public void setIywGameLog(IYWGameLog iywGameLog) {
        this.iywGameLog = iywGameLog;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void reportPayLog(String stage, String msg, int code) {
        reportPayLog(stage, msg, code, null);
    }

    /**
     * Builds an object such as {event: pay, stage: init, msg: ok, code: 0, ext: [extJson]}. The
     * ext array is added only when extJson is non-null. If no logger is set, the object is built
     * and then dropped.
     */
    public void reportPayLog(String stage, String msg, int code, JSONObject extJson) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", "pay");
            jsonObject.put("stage", stage);
            jsonObject.put("msg", msg);
            jsonObject.put("code", code);
            if (extJson != null) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(extJson);
                jsonObject.put("ext", jsonArray);
            }
            if (iywGameLog != null) {
                iywGameLog.payLog(jsonObject, "pay", stage);
            }

        } catch (JSONException exception) {
            // JSON errors are rethrown unchecked, so callers do not have to declare JSONException.
            throw new RuntimeException(exception);
        }
    }

    private YWGamePayCore() {
    }

    private static class Holder {
        private static final YWGamePayCore instance = new YWGamePayCore();
    }

    public static YWGamePayCore getInstance() {
        return Holder.instance;
    }
}
