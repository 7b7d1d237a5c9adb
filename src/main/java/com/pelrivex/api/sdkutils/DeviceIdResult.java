/*
 * Puts device_id into the base JSON object and returns it as a string; on failure it logs and
 * returns an empty string, not "{}".
 */
package com.pelrivex.api.sdkutils;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.base.PelriVexLog;

import org.json.JSONObject;

/**
 * Class对象包含设备id结果
 */
public class DeviceIdResult extends PelriVexResult {
    public String device_id;

    public String getJson() {
        JSONObject json;
        try {
            json = getBaseJsonObject();
            json.put("device_id", device_id);
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
            return "";
        }
        return json.toString();
    }
}
