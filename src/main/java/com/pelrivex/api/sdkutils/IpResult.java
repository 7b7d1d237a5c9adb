/*
 * Holds an IP lookup result whose three private fields are set only by the constructor, so
 * getIpResult serializes exactly the values given there, and a null one is left out by put.
 */
package com.pelrivex.api.sdkutils;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONObject;

public class IpResult extends PelriVexResult{
    private String ip;
    private String region_id;
    private String region;
    public IpResult(String ip,String region_id,String region) {
        this.ip = ip;
        this.region_id = region_id;
        this.region = region;
    }
    public String getIpResult() {
        JSONObject json = getBaseJsonObject();
        try {
            json.put("ip", ip);
            json.put("region_id", region_id);
            json.put("region", region);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
