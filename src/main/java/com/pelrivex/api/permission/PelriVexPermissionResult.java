/*
 * Wraps a permission result array in the base JSON object; getJson adds it under
 * permission_result, and a null array leaves that key out.
 */
package com.pelrivex.api.permission;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 权限请求结果回调Class
 */
public class PelriVexPermissionResult extends PelriVexResult {
    public JSONArray permission_result;

    public String getJson() {
        JSONObject json = getBaseJsonObject();
        try {
            json.put("permission_result", permission_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
