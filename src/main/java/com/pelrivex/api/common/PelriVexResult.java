/*
 * Mutable result record whose fields default to 0 or empty strings. getBaseJsonObject serializes
 * all six fields into a new JSONObject.
 */
package com.pelrivex.api.common;

import org.json.JSONObject;

public class PelriVexResult {
    public int methodId = 0;
    public int retCode = 0;
    public String retMsg = "";
    public int thirdCode = 0;
    public String thirdMsg = "";
    public String extraJson = "";


    public JSONObject getBaseJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("methodId", methodId);
            jsonObject.put("retCode", retCode);
            jsonObject.put("retMsg", retMsg);
            jsonObject.put("thirdCode", thirdCode);
            jsonObject.put("thirdMsg", thirdMsg);
            // extraJson is stored as a plain string value, so JSON text in it appears escaped
            // inside the output rather than as a nested object.
            jsonObject.put("extraJson", extraJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
