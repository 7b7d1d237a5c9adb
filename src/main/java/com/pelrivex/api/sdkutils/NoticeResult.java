/*
 * Expects notice_result to hold JSON array text; getNoticeResult parses it into the base object,
 * and on a parse error prints it and returns the base fields only.
 */
package com.pelrivex.api.sdkutils;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeResult extends PelriVexResult {
    public String notice_result;

    public String getNoticeResult() {
        JSONObject json = getBaseJsonObject();
        try {
            json.put("notice_result", new JSONArray(notice_result));
        }catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
