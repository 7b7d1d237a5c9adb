/*
 * Sends the adapter's custom events through PelriVexReport.reportEvent. The step overload wraps a
 * step number and a result code into a JSON object, then falls through to the general overload,
 * which sends any object as its JSON text.
 */
package com.seldenix;

import android.app.Activity;

import com.pelrivex.api.report.PelriVexReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter's custom events, sent through the SDK's custom event report: the event type, the
 * event and its data as a JSON object.
 */
class CustomEvent {

    /**
     * A step of the SDK's start (1 initialization, 2 permissions) and its result code, as the
     * data {"step","code"}.
     */
    static void report(Activity activity, String eventType, String event, int step, int code) {
        // For example, step 2 with code 0 sends the data {"step":2,"code":0}.
        JSONObject data = new JSONObject();
        try {
            data.put("step", step);
            data.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        report(activity, eventType, event, data);
    }

    static void report(Activity activity, String eventType, String event, JSONObject data) {
        // reportEvent takes the event before the event type, which is the reverse of this method's
        // parameter order.
        PelriVexReport.reportEvent(event, eventType, data.toString());
    }
}
