/*
 * Serializes a received push message's title and body into the base JSON object. On any exception
 * it logs the message and returns the literal "{}" instead of partial JSON.
 */
package com.pelrivex.api.push;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.base.PelriVexLog;

import org.json.JSONObject;

/**
 * 游戏内接收到的Push消息
 */
public class PushResult extends PelriVexResult {
    public String title;
    public String body;

    public String getPush() {
        JSONObject json;
        try {
            json = getBaseJsonObject();
            json.put("title", title);
            json.put("body", body);
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
            return "{}";
        }
        return json.toString();
    }
}
