/*
 * Serializes a content and name pair into the base JSON object; fields left null are omitted,
 * since org.json put removes a key given a null value.
 */
package com.pelrivex.api.sdkutils;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONObject;

public class SDKUtilsResult extends PelriVexResult {
    public String content;
    public String name;

    public String getSDKUtilsResult() {
        JSONObject json = getBaseJsonObject();
        try {
            json.put("content", content);
            json.put("name", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
