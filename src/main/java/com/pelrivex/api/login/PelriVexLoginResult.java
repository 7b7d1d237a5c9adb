/*
 * Carries the outcome of a login as public fields and flattens them into one JSON string. Callers
 * fill the fields, then call getJson, which adds each field to the object returned by the
 * inherited getBaseJsonObject and serializes the whole.
 */
package com.pelrivex.api.login;

import com.pelrivex.api.common.PelriVexResult;

import org.json.JSONObject;

/**
 * 登录回调
 */
public class PelriVexLoginResult extends PelriVexResult {
    /**
     * token
     */
    public String access_token = "";
    /**
     * 过期时间
     */
    public long expires_at = 0;
    /**
     * 刷新token
     */
    public String refresh_token = "";
    /**
     * token类型
     */
    public String token_type = "";

    public long id = 0;

    public String last_name = "";
    public String first_name = "";

    public String name = "";
    /**
     * 邮箱
     */
    public String email = "";

    /**
     * 头像
     */
    public String picture_url = "";

    public String uid = "";

    public long created_at = 0;

    /**
     * 上一次登录的时间
     */
    public long last_login_time = 0;
    /**
     * Unlike the string fields above, channel and the region and device fields below start as
     * null; org.json put with a null value removes the key, so unset ones are absent from getJson
     * output rather than empty.
     */
    public String channel;
    /**
     * 本次登录的时间
     */
    public long login_time = 0;
    /**
     * Held as an int, not a boolean, and written to the JSON as a number.
     */
    public int is_first_login;
    public String region;
    public String region_id;
    public String device_id;

    public String getJson() {
        JSONObject json = getBaseJsonObject();
        try {
            json.put("access_token", access_token);
            json.put("expires_at", expires_at);
            json.put("refresh_token", refresh_token);
            json.put("token_type", token_type);
            json.put("id", id);
            json.put("first_name", first_name);
            json.put("last_name", last_name);
            json.put("email", email);
            json.put("picture_url", picture_url);
            json.put("uid", uid);
            json.put("name", name);
            json.put("created_at", created_at);
            json.put("last_login_time", last_login_time);
            json.put("channel", channel);
            json.put("login_time", login_time);
            json.put("is_first_login", is_first_login);
            json.put("region", region);
            json.put("region_id", region_id);
            json.put("device_id", device_id);
        } catch (Exception e) {
            // A failing put is only printed; the fields added before it are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
